/*
 * Drives an OrthoImageRender in when-dirty mode. The constructor builds the renderer and registers
 * it with the base class before the GL surface exists, and the base's onViewCreated then calls
 * create. create passes both bitmaps to the renderer, queues createOriginalTexture through
 * runOnDraw, lays out the button row and seek bar, and maps progress to the noise value. Save and
 * share only set a renderer flag and request a frame, leaving the work to the renderer; resume,
 * pause and dispose do nothing.
 */
package com.cyrilio.fragment;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calbetia.noise.background.NoiseGLActivity;
import com.calbetia.noise.background.R;
import com.talrorex.render.OrthoImageRender;
import com.utils.LayoutUtils;

/**
 * Shows the noise render of the cropped image on the GL surface, controlled by a 0..100 seek
 * bar, with back, save and share buttons.
 */
public class NoiseFragment extends OrthoGLFragment implements View.OnClickListener {

    String TAG = "RectCropFragment";
    OrthoImageRender imageRender;
    NoiseGLActivity activity;
    Fragment fragment;
    int[] btnIds = {R.id.back_btn, R.id.save_btn, R.id.share_image_btn};
    SeekBar seekBar;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * is also handed to the renderer.
     */
    public final Handler drawHandler = new Handler();
    public final Runnable drawRunnable = new Runnable() {
        public void run() {
            renderContinuously();
        }
    };

    /**
     * Removing pending callbacks first keeps at most one drawRunnable queued; since that runnable
     * calls this method, one call keeps posting itself with no delay and requesting a frame on
     * each pass until its callbacks are removed.
     */
    public void renderContinuously() {
        drawHandler.removeCallbacks(drawRunnable);
        drawHandler.postDelayed(drawRunnable, 0);
        requestRender();
    }

    /**
     * Field initializers run before the constructor body, so both values are set when they are
     * passed to the renderer.
     */
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;

    /**
     * setRenderer and setRenderMode only store values; they reach the GL surface when the base
     * class's onViewCreated configures it.
     */
    public NoiseFragment() {
        super();
        imageRender = new OrthoImageRender(this, drawHandler, model, manufacturer);
        setRenderer(imageRender);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void create() {
        activity = (NoiseGLActivity) getActivity();
        fragment = this;

        imageRender.setCroppedBitmap(activity.croppedBmp);
        imageRender.setOriginalBmp(activity.originalBmp);
        // Texture creation is handed to the renderer as a Runnable, and requestRender asks for the
        // frame that can run it.
        imageRender.runOnDraw(new Runnable() {
            @Override
            public void run() {
                imageRender.createOriginalTexture();
            }
        });
        requestRender();

        // One LayoutParams instance is shared by the three button layouts, each a third of the
        // window wide, e.g. 1080 / 3 = 360 px.
        int[] linearLayoutIds = {R.id.save_btn_layout, R.id.bac_btn_layout, R.id.share_btn_layout};
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) activity.findViewById(R.id.save_btn_layout).getLayoutParams();
        param.width = LayoutUtils.getWindowWidth() / 3;
        for (int id : linearLayoutIds) {
            activity.findViewById(id).setLayoutParams(param);
        }

        for (int id : btnIds) {
            activity.findViewById(id).setOnClickListener(this);
        }

        seekBar = activity.findViewById(R.id.seek_bar);
        param = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        // The seek bar spans the window minus a fifth, e.g. 1080 - 216 = 864 px; progress is set
        // to 0 before the listener exists, so that reset does not reach the renderer.
        param.width = LayoutUtils.getWindowWidth() - (LayoutUtils.getWindowWidth() / 5);
        seekBar.setLayoutParams(param);
        seekBar.setMax(100);
        seekBar.setProgress(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether from the user or from code, and asks for
                // a frame.
                imageRender.setNoiseValue(progress);
                requestRender();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                activity.mApplication.showFullpage();
                activity.finish();
                break;
            case R.id.save_btn:
                // The toast appears at once, before the renderer has drawn the frame that handles
                // isSave.
                imageRender.isSave = true;
                requestRender();
                Toast.makeText(activity, getString(R.string.image_save), Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_image_btn:
                imageRender.isShare = true;
                requestRender();
                break;
        }
    }
}
