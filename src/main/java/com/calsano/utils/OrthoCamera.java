package com.calsano.utils;

/** Base camera state: placement, matrices and viewport; subclasses build the matrices in update. */
public abstract class OrthoCamera {

	public final Vector3 position = new Vector3();
	public final Vector3 direction = new Vector3().set(0, 0, -1);
	public final Vector3 up = new Vector3().set(0, 1, 0);

	public final Matrix4 projection = new Matrix4();
	public final Matrix4 view = new Matrix4();
	/** projection x view. */
	public final Matrix4 combined = new Matrix4();
	public final Matrix4 invProjectionView = new Matrix4();

	public float near = 1;
	public float far = 100;

	public float viewportWidth = 0;
	public float viewportHeight = 0;

	/** The GL viewport as x, y, width, height. */
	public int[] mViewport = new int[4];

	public abstract void update();

	public abstract void update(boolean updateFrustum);

	/** Moves the position by the given amounts; call update() afterwards. */
	public void translate(float x, float y, float z) {
		position.x += x;
		position.y += y;
		position.z += z;
	}
}
