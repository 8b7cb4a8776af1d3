/*
 * Runs the free-hand crop mode. It sizes its layout and the FreeHandView to the pixel size of
 * activity.originalBmp, gives the view that bitmap and registers itself as the view's done
 * listener. When the view calls cropDone, a clear button grows into view; pressing it resets the
 * view and shrinks the button away. CropFragment's save task calls getCroppedImage to store the
 * view's crop in activity.croppedBmp.
 */
package com.cyrilio.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.freehand.crop.FreeHandDoneListener;
import com.freehand.crop.FreeHandView;
import com.calbetia.noise.background.MainActivity;
import com.calbetia.noise.background.R;
import com.utils.LayoutUtils;

public class FreeHandFragment extends Fragment implements FreeHandDoneListener {

    String TAG = "NormalFragment";
    MainActivity activity;
    Fragment fragment;
    FreeHandView freeHandView;
    RelativeLayout freeHandLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;
        activity.mApplication.showFullpage();
        freeHandLayout = activity.findViewById(R.id.free_hand_layout);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) freeHandLayout.getLayoutParams();
        // Sizes are set in pixels equal to the bitmap's, so the image is laid out one to one and
        // is not scaled to the screen here.
        param.width = activity.originalBmp.getWidth();
        param.height = activity.originalBmp.getHeight();
        freeHandLayout.setLayoutParams(param);

        freeHandView = activity.findViewById(R.id.some_view);
        freeHandView.setBitmap(activity.originalBmp);
        freeHandView.setFreeHandDoneListener(this);
        param = (RelativeLayout.LayoutParams) freeHandView.getLayoutParams();
        param.width = activity.originalBmp.getWidth();
        param.height = activity.originalBmp.getHeight();
        freeHandView.setLayoutParams(param);

        // Places the clear button at x 0 and y getPropHeight(100), hidden until the first
        // cropDone.
        LayoutUtils.setXY(activity.findViewById(R.id.clear_btn), 0, LayoutUtils.getPropHeight(100));
        activity.findViewById(R.id.clear_btn).setVisibility(View.GONE);
        activity.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeHandView.resetView();
                scaleAnimationHide(activity.findViewById(R.id.clear_btn), 200);
            }
        });

        // Low and medium density leave the view's own blur radius; high and any unlisted density,
        // such as 420 dpi or xxxhigh, get 10; xhigh and xxhigh get 20.
        switch (activity.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                break;
            case DisplayMetrics.DENSITY_HIGH:
                freeHandView.setBlurRadius(10);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                freeHandView.setBlurRadius(20);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                freeHandView.setBlurRadius(20);
                break;
            default:
                freeHandView.setBlurRadius(10);
        }
    }

    /**
     * Called from ImageSaveTask.doInBackground, so it runs off the UI thread and replaces
     * activity.croppedBmp with the view's result.
     */
    public void getCroppedImage() {
        activity.croppedBmp = freeHandView.getCropImage(true, activity.originalBmp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.free_hand_fragment, container, false);
    }

    @Override
    public void cropDone() {
        scaleAnimationVisible(activity.findViewById(R.id.clear_btn), 200);
    }

    /**
     * Shrinks the view from full size to nothing about its centre over duration milliseconds;
     * visibility becomes GONE right after the animation starts.
     */
    public void scaleAnimationHide(View layout, int duration) {
        Animation anim = new ScaleAnimation(
                1f, 0f,
                1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        layout.startAnimation(anim);
        layout.setVisibility(View.GONE);
    }

    /**
     * Grows the view from a tenth of its size to full size about its centre; it is made VISIBLE
     * right away so the animation can draw.
     */
    public void scaleAnimationVisible(View layout, int duration) {
        Animation anim = new ScaleAnimation(
                0.1f, 1f,
                0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        layout.startAnimation(anim);
        layout.setVisibility(View.VISIBLE);
    }
}
