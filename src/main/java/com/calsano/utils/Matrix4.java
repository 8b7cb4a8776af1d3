package com.calsano.utils;

import android.opengl.Matrix;

/** A column-major 4x4 matrix backed by a float[16], starting as identity. */
public class Matrix4 {

	private final float[] val = new float[16];
	private final float[] tmp = new float[16];

	public Matrix4() {
		Matrix.setIdentityM(val, 0);
	}

	/** Returns the backing array itself, so writes into it change this matrix. */
	public float[] getMatrix() {
		return val;
	}

	/** Same as getMatrix(): the backing array, not a copy. */
	public float[] getReferenceValues() {
		return val;
	}

	/** Copies the 16 values of values into this matrix. */
	public void setMatrix(float[] values) {
		System.arraycopy(values, 0, val, 0, 16);
	}

	/** Sets this to a x b; a or b may be this matrix. */
	public void multiply(Matrix4 a, Matrix4 b) {
		Matrix.multiplyMM(tmp, 0, a.val, 0, b.val, 0);
		System.arraycopy(tmp, 0, val, 0, 16);
	}

	/** Inverts this matrix in place; a singular matrix is left unchanged. */
	public void setInverse() {
		if (Matrix.invertM(tmp, 0, val, 0)) {
			System.arraycopy(tmp, 0, val, 0, 16);
		}
	}
}
