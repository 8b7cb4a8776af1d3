/*
 * Shows activity.originalBmp unchanged in the normal_fragment layout; CropFragment uses it as the
 * no-crop mode, and the save task then makes a blank croppedBmp of the same size.
 */
package com.cyrilio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calbetia.noise.background.MainActivity;
import com.calbetia.noise.background.R;

public class OriginalImageFragment extends Fragment {

    String TAG = "NormalFragment";
    MainActivity activity;
    Fragment fragment;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;

        // The image view is looked up through the activity, so the first view with this id
        // anywhere in the activity's hierarchy is used.
        ImageView originalImage = activity.findViewById(R.id.image_view);
        originalImage.setImageBitmap(activity.originalBmp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.normal_fragment, container, false);
    }
}
