/*
 * Shows a rectangular crop view loaded with the activity's original bitmap and hands the crop back
 * through the activity's croppedBmp field. onCreateView inflates the layout, then onViewCreated
 * finds the crop view through the activity and sets a free 10:10 ratio with no guidelines or text.
 * It then posts the bitmap load to the current thread's looper. getCroppedImage reads the view
 * assigned in onViewCreated, so it has to be called after it. getFeather and setFramePaint fade
 * the four edges of a copied bitmap.
 */
package com.cyrilio.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calbetia.noise.background.MainActivity;
import com.calbetia.noise.background.R;
import com.square.crop.CropImageView;

public class RectCropFragment extends Fragment {
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    String TAG = "RectCropFragment";
    MainActivity activity;
    CropImageView cropImageView;
    Fragment fragment;
    boolean isFixed = false;

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceSet) {
        super.onViewCreated(view, savedInstanceSet);
        activity = (MainActivity) getActivity();
        fragment = this;

        cropImageView = activity.findViewById(R.id.CropImageView);
        activity.mApplication.showFullpage();

        // The 10:10 ratio is only a starting shape: fixed aspect is turned off next, so the user
        // can drag the crop window to any proportions.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setFixedNow(false);
        cropImageView.setGuidelines(0);
        cropImageView.setDrawText(false);


        // A zero delay still defers setImageBitmap until the current message on this thread has
        // finished, after the view setup above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setImageBitmap(activity.originalBmp);

            }
        }, 0);

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only the two ratio values are saved; the bitmap itself stays on the activity.
        state.putInt(ASPECT_RATIO_X, mAspectRatioX);
        state.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rect_crop_fragment, container,
                false);
    }

    /**
     * This returns the crop without feathering. getFeather is not applied on this path.
     */
    public void getCroppedImage() {
        // here we are using crop view provide function to get cropped bitmap
        activity.croppedBmp = cropImageView.getCroppedImageWithoutFeather();
    }

    /**
     * Copies b into a mutable ARGB_8888 bitmap, then draws one full-canvas gradient per edge
     * (indices 1 to 4). setFramePaint swaps the paint's mode to DST_IN before each draw, so each
     * pass keeps the existing pixels scaled by the gradient's alpha. The four fades multiply
     * together in the corners.
     */
    private Bitmap getFeather(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();

        Bitmap result = b.copy(Bitmap.Config.ARGB_8888, true);

        Canvas c = new Canvas(result);

        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        for (int i = 1; i < 5; i++) {
            setFramePaint(p, i, w, h);
            c.drawPaint(p);
        }

        return result;
    }

    // Fades one edge (1 left, 2 top, 3 right, 4 bottom) from transparent to opaque
    private void setFramePaint(Paint p, int index, float w, float h) {

        p.setShader(null);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The fade depth on every edge is 10% of the height, including the left and right edges.
        // For example, h = 400 gives 40 px, so on the left edge alpha rises from 0 at x = 0 to
        // full at x = 40. CLAMP then keeps full alpha across the rest of the image.
        float fo = 0.1f * h;
        float so = w / 2.0f;
        float to = h / 2.0f;

        float xs1 = 0, ys1 = 0, xe1 = 0, ye1 = 0;
        int color1 = Color.TRANSPARENT, color2 = Color.TRANSPARENT;

        if (index == 1) {
            xs1 = 0;
            ys1 = to;
            xe1 = fo;
            ye1 = to;
            color2 = Color.BLACK;

        } else if (index == 2) {
            xs1 = so;
            ys1 = 0;
            xe1 = so;
            ye1 = fo;
            color2 = Color.BLACK;

        } else if (index == 3) {
            xs1 = w;
            ys1 = to;
            xe1 = w - fo;
            ye1 = to;
            color2 = Color.BLACK;

        } else if (index == 4) {
            xs1 = so;
            ys1 = h;
            xe1 = so;
            ye1 = h - fo;
            color2 = Color.BLACK;
        }

        Shader shader = new LinearGradient(xs1, ys1, xe1, ye1, color1, color2,
                Shader.TileMode.CLAMP);

        p.setShader(shader);

    }
}
