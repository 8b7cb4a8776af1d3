package com.calsano.utils;

import android.opengl.GLES20;

/** A linked vertex + fragment shader program. */
public class OrthoShaderProgram {

	private final int program;

	/** Compiles and links both sources; throws RuntimeException with the GL info log on failure. */
	public OrthoShaderProgram(String vertexSource, String fragmentSource) {
		int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Program link failed: " + log);
		}
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Shader compile failed: " + log);
		}
		return shader;
	}

	public void begin() {
		GLES20.glUseProgram(program);
	}

	public void end() {
		GLES20.glUseProgram(0);
	}

	/** Standard alpha blending: src * a + dst * (1 - a). */
	public void enableBlending() {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void disableBlending() {
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/** Sets a mat4 uniform; the program must be in use. */
	public void setUniformMatrix(String name, Matrix4 matrix) {
		GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix.getMatrix(), 0);
	}

	public int fetchUniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	/** Sets a float uniform; the program must be in use. */
	public void setUniformf(int location, float value) {
		GLES20.glUniform1f(location, value);
	}

	public int getAttributeLocation(String name) {
		return GLES20.glGetAttribLocation(program, name);
	}
}
