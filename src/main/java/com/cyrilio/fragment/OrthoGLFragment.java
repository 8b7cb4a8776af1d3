/*
 * Base for fragments that draw with OpenGL ES 2 into the activity's glsurfaceView. Subclasses call
 * setRenderer and maybe setRenderMode before the view exists; onViewCreated then configures the
 * surface with those values and calls the subclass's create. onResume and onPause resume or pause
 * the surface before calling the subclass's resume or pause, and onDestroy calls dispose.
 */
package com.cyrilio.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calsano.utils.GlUtils;
import com.calsano.utils.Vector3;
import com.calbetia.noise.background.R;
import com.talrorex.render.MultisampleConfigChooser;
import com.talrorex.render.OrthoRender;

public abstract class OrthoGLFragment extends Fragment {

    public GLSurfaceView mGLSurfaceView;
    private OrthoRender renderer;
    private MultisampleConfigChooser mConfigChooser;

    Vector3 touch = new Vector3();
    Vector3 initialTouch = new Vector3();
    float mDownX, mDownY;
    long downtime, timediff;
    boolean isOnClick = false;
    private final float SCROLL_THRESHOLD = 15;

    /**
     * Returns getActivity(), so it is null whenever the fragment has no activity.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    public void setRenderer(OrthoRender renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGLSurfaceView();
        create();
    }

    private void initGLSurfaceView() {
        mGLSurfaceView = getActivity().findViewById(R.id.glsurfaceView);

        final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is ES 2.0.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        // Without ES 2 the renderer, config chooser and render mode are never applied and
        // setContext is skipped.
        if (supportsEs2) {
            mGLSurfaceView.setEGLContextClientVersion(2);
            mConfigChooser = new MultisampleConfigChooser();
            mGLSurfaceView.setEGLConfigChooser(mConfigChooser);
            mGLSurfaceView.setRenderer(renderer);
            mGLSurfaceView.setRenderMode(renderMode);
            // Asks the surface to keep its EGL context through onPause so GL resources can
            // survive; the device may still drop it.
            preserveEGLcontext(true);
            renderer.setContext(getActivity());
        }
        // Runs whether or not ES 2 is supported.
        GlUtils.setScreenDimensions(getActivity());
    }

    private void preserveEGLcontext(boolean value) {
        mGLSurfaceView.setPreserveEGLContextOnPause(value);
    }

    public void setOnGLtouchListener(View.OnTouchListener listener) {
        mGLSurfaceView.setOnTouchListener(listener);
    }

    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // mGLSurfaceView is assigned in onViewCreated, which comes before onResume; the surface
        // resumes before the subclass's resume and pauses before its pause.
        mGLSurfaceView.onResume();
        resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mGLSurfaceView.onPause();
        pause();
        super.onPause();
    }

    public abstract void create();

    public abstract void resume();

    public abstract void pause();

    public abstract void dispose();

    /**
     * Read only in initGLSurfaceView, so a call to setRenderMode after onViewCreated does not
     * reach the surface.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private String TAG = "OrthoGLFragment";

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public GLSurfaceView getGlsurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pixelate_fragment, container, false);
    }
}
