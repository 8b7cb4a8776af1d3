package com.cyrilio.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.circle.crop.OvalCropView;
import com.calbetia.noise.background.MainActivity;
import com.calbetia.noise.background.R;

/**
 * Shows the picked bitmap in an OvalCropView and hands the oval crop back to the activity through
 * getCroppedImage().
 */
public class OvalCropFragment extends Fragment {
    String TAG = "OvalCropFragment";
    MainActivity activity;
    OvalCropView ovalCropView;
    Fragment fragment;

    /**
     * Callback method called after calling onCreateView() method.
     * Sizes the crop view to the picked bitmap and sets the blur size for the screen density.
     *
     * @param view             The View returned by onCreateView()
     * @param savedInstanceSet The saved state Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceSet) {
        super.onViewCreated(view, savedInstanceSet);
        activity = (MainActivity) getActivity();
        fragment = this;
        ovalCropView = activity.findViewById(R.id.face_detect);
        // The cast requires the view's parent to be a RelativeLayout. The view is sized to the
        // bitmap in pixels, so a 684x912 bitmap gives a 684x912 px view. originalBmp must already
        // be set.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ovalCropView.getLayoutParams();
        param.height = activity.originalBmp.getHeight();
        param.width = activity.originalBmp.getWidth();
        ovalCropView.setImageBitmap(activity.originalBmp);

        int density = activity.getResources().getDisplayMetrics().densityDpi;

        // Matches only the exact bucket constants. In-between densities such as 420 or 560 dpi
        // reach the default branch and get 1.8.
        switch (density) {
            case DisplayMetrics.DENSITY_HIGH:
                ovalCropView.setBlurSize(1.8f);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                ovalCropView.setBlurSize(1.8f);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                ovalCropView.setBlurSize(1.9f);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_LOW:
                // low and medium densities keep the view's default blur size
                break;
            default:
                ovalCropView.setBlurSize(1.8f);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oval_crop_fragment, container,
                false);
    }

    /**
     * Valid only after onViewCreated has run, since ovalCropView is assigned there.
     */
    public void getCroppedImage() {
        activity.croppedBmp = ovalCropView.getCropDrawImage();
    }
}
