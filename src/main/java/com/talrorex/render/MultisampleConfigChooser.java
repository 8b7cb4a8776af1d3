/*
 * Chooses the EGL config for a GLSurfaceView in two tries. It first asks for an ES 2.0 RGBA8888
 * config with a 16-bit depth buffer and 2x multisampling, then repeats the same request without
 * multisampling if nothing matches. chooseConfig builds and trims the attribute list, and choose
 * runs each query and keeps only the first match.
 */
package com.talrorex.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Picks an ES 2.0 RGBA8888 config with 16-bit depth, 2x multisampled if available. */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private static final int EGL_OPENGL_ES2_BIT = 4;
    /** Index of EGL_SAMPLE_BUFFERS below; EGL_NONE there drops multisampling. */
    private static final int SAMPLES_INDEX = 12;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 2,
                EGL10.EGL_NONE
        };
        EGLConfig config = choose(egl, display, attribs);
        if (config == null) {
            // EGL_NONE at index 12 ends the list before EGL_SAMPLE_BUFFERS and EGL_SAMPLES, so the
            // retry keeps the colour, depth and ES 2.0 requirements and drops only multisampling.
            attribs[SAMPLES_INDEX] = EGL10.EGL_NONE;
            config = choose(egl, display, attribs);
        }
        if (config == null) {
            throw new IllegalArgumentException("No matching EGL config");
        }
        return config;
    }

    private static EGLConfig choose(EGL10 egl, EGLDisplay display, int[] attribs) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is asked for; a false return or a count of zero both come back as
        // null, so chooseConfig can fall back or throw.
        if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
            return null;
        }
        return configs[0];
    }
}
