/*
 * Orthographic camera that rebuilds its projection, view, combined and inverse matrices whenever
 * update runs. The projection box is the viewport scaled by zoom and centred on position, and the
 * view looks from position along direction.
 */
package com.calsano.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class OrthographicCamera extends OrthoCamera{

	/**
	 * Scales the visible extent; zoom 2 shows twice the width and height.
	 */
	public float zoom = 1;
	
	private final Vector3 tmp = new Vector3();
	
	public OrthographicCamera () {
		near = 0;
	}
	
	public OrthographicCamera(float viewportWidth, float viewportHeight){
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		
		// Reads the current GL viewport, so construction needs a current GL context.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewport, 0);
		
		near = 0;
		
		update();
	}
	
	public void fixViewPorts(float sourceWidth, float sourceHeight, boolean centerPos) {
		// Keeps the width and matches the source aspect: width 1000 with an 800 by 600 source
		// gives 1000 * 600 / 800 = 750, and centring puts position at (500, 375).
		viewportHeight = (viewportWidth * sourceHeight) / sourceWidth;
		if(centerPos)
			position.set(viewportWidth / 2, viewportHeight / 2, 0);
		update();
	}
	
	@Override
	public void update(){
		update(true);
	}
	
	/** Recalculates the projection and view matrix of this camera, and the inverse projection-view matrix if updateFrustum is set. */
	@Override
	public void update (boolean updateFrustum) {
		// With width 1000 and zoom 1 the box spans -500 to 500 around the camera position.
		float left = -viewportWidth * zoom / 2;
		float right = viewportWidth * zoom / 2;
		float bottom = -viewportHeight * zoom / 2;
		float top = viewportHeight * zoom / 2;
	
		Matrix.orthoM(projection.getMatrix(), 0, left, right, bottom, top, near, far);

		tmp.set(position).add(direction);
		Matrix.setLookAtM(view.getMatrix(), 0, position.x, position.y, position.z, tmp.x, tmp.y, tmp.z, up.x, up.y, up.z);
		
		combined.setMatrix(projection.getReferenceValues());
		combined.multiply(combined, view);	
		
		if (updateFrustum) {
			invProjectionView.setMatrix(combined.getReferenceValues());
			invProjectionView.setInverse();
		}
	}
	
	public void printMatrix(Matrix4 matrix){
		String data = "";
		
		for(float d: matrix.getMatrix()){
			data += d + " x ";
		}
		
		System.out.println(data);
	}

	
	public void setToOrtho (boolean yDown, float viewportWidth, float viewportHeight) {
		if (yDown) {
			up.set(0, -1, 0);
			direction.set(0, 0, 1);
		} else {
			up.set(0, 1, 0);
			direction.set(0, 0, -1);
		}
		// The zoom-scaled centre puts the box corner at the origin; 480 by 800 at zoom 1 places
		// position at (240, 400, 0).
		position.set(zoom * viewportWidth / 2, zoom * viewportHeight / 2, 0);
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		update();
	}
	
	public void translate(float x, float y) {
		translate(x, y, 0);
	}

	public void translate(Vector2 vec) {
		translate(vec.x, vec.y, 0);
	}
}
