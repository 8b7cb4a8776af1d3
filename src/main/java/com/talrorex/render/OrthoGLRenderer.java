package com.talrorex.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** Base renderer that knows its Context; subclasses implement the Renderer callbacks. */
public abstract class OrthoGLRenderer implements GLSurfaceView.Renderer {

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
