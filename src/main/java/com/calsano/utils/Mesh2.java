package com.calsano.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices and texture coordinates in two separate client-side buffers, drawn with glDrawArrays.
 * Positions take vertexSize floats per vertex, texture coordinates are tightly packed.
 */
public class Mesh2 {

	private static final int USAGE_POSITION = 1;

	private final int numVertices;
	private final int vertexSize;
	private final VertexAttribute[] attributes;

	private FloatBuffer vertices;
	private FloatBuffer texCoords;

	public Mesh2(int numVertices, int vertexSize, VertexAttribute[] attributes) {
		this.numVertices = numVertices;
		this.vertexSize = vertexSize;
		this.attributes = attributes;
	}

	/** The rectangle's corners in triangle-strip order: (x,y), (x+w,y), (x,y+h), (x+w,y+h), z = 0. */
	public float[] getPlaneVertices(float x, float y, float width, float height) {
		float[] corners = {x, y, x + width, y, x, y + height, x + width, y + height};
		float[] v = new float[4 * vertexSize];
		for (int i = 0; i < 4; i++) {
			v[i * vertexSize] = corners[i * 2];
			v[i * vertexSize + 1] = corners[i * 2 + 1];
		}
		return v;
	}

	/** (u, v) for the plane's corners; v = 0 is the bitmap's top row, at the top edge y + h. */
	public float[] getPlaneTexCoords() {
		return new float[] {0, 1, 1, 1, 0, 0, 1, 0};
	}

	public void setVertices(float[] values) {
		vertices = toBuffer(values);
	}

	public void setTexCoords(float[] values) {
		texCoords = toBuffer(values);
	}

	/** Looks up each attribute's location in shader by its alias. */
	public void fetchAttributes(OrthoShaderProgram shader) {
		for (VertexAttribute a : attributes) {
			a.location = shader.getAttributeLocation(a.alias);
		}
	}

	/** Draws all vertices with the given primitive; shader must already be begun. */
	public void render(OrthoShaderProgram shader, int primitiveType) {
		for (VertexAttribute a : attributes) {
			boolean position = a.usage == USAGE_POSITION;
			GLES20.glEnableVertexAttribArray(a.location);
			GLES20.glVertexAttribPointer(a.location, a.numComponents, GLES20.GL_FLOAT, false,
					position ? vertexSize * 4 : 0, position ? vertices : texCoords);
		}
		GLES20.glDrawArrays(primitiveType, 0, numVertices);
		for (VertexAttribute a : attributes) {
			GLES20.glDisableVertexAttribArray(a.location);
		}
	}

	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
