package com.calsano.utils;

import android.opengl.GLES20;

/** An off-screen framebuffer rendering into an OrthoTexture, with an optional depth buffer. */
public class FrameBuffer {

	/** Colour buffer format. */
	public enum Format {
		RGBA
	}

	private final int[] framebuffer = new int[1];
	private final int[] depthbuffer = new int[1];
	private final OrthoTexture colorTexture;
	private final int width;
	private final int height;

	/** Needs a current GL context; throws RuntimeException when the framebuffer is incomplete. */
	public FrameBuffer(Format format, int width, int height, boolean hasDepth) {
		this.width = width;
		this.height = height;
		colorTexture = new OrthoTexture(width, height, format);

		GLES20.glGenFramebuffers(1, framebuffer, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, colorTexture.getTextureHandle(), 0);
		if (hasDepth) {
			GLES20.glGenRenderbuffers(1, depthbuffer, 0);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthbuffer[0]);
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
					GLES20.GL_RENDERBUFFER, depthbuffer[0]);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		}
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			throw new RuntimeException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
		}
	}

	/** Renders into this framebuffer over its whole size. */
	public void begin() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
		GLES20.glViewport(0, 0, width, height);
	}

	/** Goes back to the default framebuffer with the given viewport. */
	public void end(int x, int y, int width, int height) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(x, y, width, height);
	}

	public OrthoTexture getColorBufferTexture() {
		return colorTexture;
	}
}
