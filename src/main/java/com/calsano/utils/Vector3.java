package com.calsano.utils;

/** A mutable 3D vector; the setters return this for chaining. */
public class Vector3 {

	public float x, y, z;

	public Vector3() {
	}

	/** Copies the components of v. */
	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** Adds v component-wise to this vector. */
	public Vector3 add(Vector3 v) {
		return set(x + v.x, y + v.y, z + v.z);
	}
}
