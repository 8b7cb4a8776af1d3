/*
 * Base renderer that turns the GL surface callbacks into create, resize and draw calls for
 * subclasses. onSurfaceCreated sets a white clear colour and calls create(). onSurfaceChanged
 * stores the surface size, and onDrawFrame calls draw() for every frame.
 */
package com.talrorex.render;

import android.opengl.GLES20;

import com.calsano.utils.Disposable;
import com.calsano.utils.Matrix4;
import com.calsano.utils.Vector3;
import com.cyrilio.fragment.NoiseFragment;
import com.utils.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoRender extends OrthoGLRenderer implements Disposable{
    /**
     * Surface size, written by onSurfaceChanged and read by subclasses to size their cameras and
     * meshes.
     */
    public int width;
    public int height;


    public abstract void create ();

    public abstract void resize (int width, int height);

    public abstract void draw ();

    public void dispose () {


    }


    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;

    /**
     * Gesture state for dragging and zooming; nothing in this class reads it.
     */
    protected int mode = NONE;

    protected float oldDist = 1f;
    protected float oldAngle = 0f;
    protected float newAngle = 0f;

    protected float[] lastEvent = null;
    Matrix4 savedMatrix = new Matrix4();
    protected Vector3 start = new Vector3();
    String TAG = "OrthoRender";
    boolean isResume = false;
    NoiseFragment ctx;


    String manufacturer;
    String model;

    public OrthoRender(String model, String manufacturer) {
        this.manufacturer = manufacturer;
        this.model = model;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        GLES20.glClearColor(1,1,1, 1);
        Debug.showLogWithCustomTag(TAG, "called created");
        isResume = true;
        create();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // The size is stored on every change, but the viewport is set and resize() called only
        // while isResume is false.
        this.width = width;
        this.height = height;
            if (!isResume) {
                GLES20.glViewport(0, 0, width, height);
                Debug.showLogWithCustomTag(TAG, "called changed");
                resize(width, height);
            }


    }

    @Override
    public void onDrawFrame(GL10 gl) {
    draw();
    }

}
