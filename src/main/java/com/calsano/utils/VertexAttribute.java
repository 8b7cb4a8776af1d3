package com.calsano.utils;

/** One vertex attribute: usage 1 is the position, 4 the texture coordinates. */
public class VertexAttribute {

	public final int usage;
	public final int numComponents;
	/** The attribute's name in the shader. */
	public final String alias;
	/** Shader attribute location, filled by Mesh2.fetchAttributes. */
	public int location = -1;

	public VertexAttribute(int usage, int numComponents, String alias) {
		this.usage = usage;
		this.numComponents = numComponents;
		this.alias = alias;
	}
}
