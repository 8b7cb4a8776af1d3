/*
 * Runs the crop screen: three crop-mode buttons and a go button above a container
 * (R.id.crop_container) whose content is swapped between an uncropped preview and rectangle, oval
 * and free-hand crop fragments. changeCropFragment records each fragment it puts in the container
 * in availableFragment, and both onClick and the background save task branch on that field's type.
 * Pressing go runs ImageSaveTask, which has the shown fragment fill activity.croppedBmp, writes
 * originalBmp and croppedBmp as temporary PNGs, then starts NoiseGLActivity. onBack steps from a
 * crop mode back to the preview, or from the preview to the start screen through the activity.
 */
package com.cyrilio.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calbetia.noise.background.MainActivity;
import com.calbetia.noise.background.NoiseGLActivity;
import com.calbetia.noise.background.R;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.IOException;

public class CropFragment extends Fragment implements
        View.OnClickListener {

    String TAG = "CropFragment";
    MainActivity activity;
    /**
     * availableFragment is the fragment last handed to changeCropFragment; it stays null until
     * onViewCreated installs the preview.
     */
    Fragment fragment, availableFragment;
    /**
     * Order matters: onClick and resetCropButtons index 0, 1 and 2 as rectangle, oval and
     * free-hand; go_btn at index 3 only shares the layout and click listener.
     */
    int[] btnIds = {R.id.rect_crop_btn, R.id.oval_crop_btn, R.id.free_hand_crop_btn,
            R.id.go_btn};
    /**
     * Non-null from the go click until onPostExecute clears it, which keeps a second save from
     * starting while one is pending.
     */
    ImageSaveTask imageSaveTask;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        fragment = this;

        // Width of one button image, taken from the free-hand active bitmap and used as the width
        // of all four buttons.
        int width = ((BitmapDrawable) getResources().getDrawable(R.drawable.freehandcrop_active))
                .getBitmap().getWidth();
        // Splits the space left by four buttons into five equal gaps, e.g. window 1080 px and
        // width 200 px gives (1080 - 800) / 5 = 70 px; integer division drops any remainder.
        int extremePadding = (LayoutUtils.getWindowWidth() - (width * 4)) / 5;
        // This single LayoutParams object is applied to all four buttons below, so each gets the
        // same left margin and no right margin; when the row spans the window, about one gap stays
        // free after the last button.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) activity.findViewById(R.id.rect_crop_btn)
                .getLayoutParams();
        param.setMargins(extremePadding, 0, 0, 0);

        for (int btnID : btnIds) {
            activity.findViewById(btnID).setLayoutParams(param);
        }

        for (int btnID : btnIds) {
            activity.findViewById(btnID).setOnClickListener(this);
        }

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "segoepr.ttf");
        TextView cropStyle = activity.findViewById(R.id.crop_style_text);
        cropStyle.setTypeface(typeface);

        // Shows the uncropped preview first, which also sets availableFragment so the first click
        // can pick its animation.
        changeCropFragment(new OriginalImageFragment(), activity.getSupportFragmentManager()
                .beginTransaction(), "normalFragment");
    }

    /**
     * commit() only schedules the replace, so availableFragment changes before the new fragment
     * has a view; callers set any animations first, and the transaction cannot be reused after
     * this.
     */
    public void changeCropFragment(Fragment fragment, FragmentTransaction transaction, String tag) {
        availableFragment = fragment;
        transaction.replace(R.id.crop_container, fragment, tag).commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_fragment, container, false);
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction fragmentTransaction;
        // Each crop button builds a new fragment and transaction, then replaces the container only
        // when that mode is not already shown; otherwise the new fragment is dropped. The
        // highlight is reset and set either way.
        switch (view.getId()) {
            case R.id.rect_crop_btn:
                RectCropFragment rectCropFragment = new RectCropFragment();
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                if (availableFragment instanceof OriginalImageFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter,
                            R.anim.pop_exit);
                    changeCropFragment(rectCropFragment, fragmentTransaction, "rectCropFragment");
                } else if (!(availableFragment instanceof OriginalImageFragment) &&
                        !(availableFragment instanceof RectCropFragment)) {
                    fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(rectCropFragment, fragmentTransaction, "rectCropFragment");
                }
                resetCropButtons();
                activity.findViewById(btnIds[0]).setBackgroundResource(R.drawable.squarecrop_active);
                break;
            case R.id.oval_crop_btn:
                OvalCropFragment ovalCropFragment = new OvalCropFragment();
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // From the preview or the rectangle mode, oval uses the four-part enter/exit/pop
                // animations; from free-hand it uses the other pair.
                if (availableFragment instanceof OriginalImageFragment
                        || availableFragment instanceof RectCropFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter,
                            R.anim.pop_exit);
                    changeCropFragment(ovalCropFragment, fragmentTransaction, "rectCropFragment");
                } else if (!(availableFragment instanceof OriginalImageFragment) &&
                        !(availableFragment instanceof OvalCropFragment)) {
                    fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(ovalCropFragment, fragmentTransaction, "rectCropFragment");
                }
                resetCropButtons();
                activity.findViewById(btnIds[1]).setBackgroundResource(R.drawable.circlecrop_active);
                break;
            case R.id.free_hand_crop_btn:
                FreeHandFragment freeHandFragment = new FreeHandFragment();
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // Free-hand uses the four-part animations from the preview or rectangle mode, and
                // the other pair only from oval.
                if (availableFragment instanceof OriginalImageFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter,
                            R.anim.pop_exit);
                    changeCropFragment(freeHandFragment, fragmentTransaction, "rectCropFragment");
                } else if (availableFragment instanceof RectCropFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter,
                            R.anim.pop_exit);
                    changeCropFragment(freeHandFragment, fragmentTransaction, "rectCropFragment");
                } else if (!(availableFragment instanceof OriginalImageFragment) &&
                        !(availableFragment instanceof FreeHandFragment)) {
                    fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
                    changeCropFragment(freeHandFragment, fragmentTransaction, "rectCropFragment");
                }
                resetCropButtons();
                activity.findViewById(btnIds[2]).setBackgroundResource(R.drawable.freehandcrop_active);
                break;
            case R.id.go_btn:
                // A task that exists but is not yet RUNNING, such as one waiting for its
                // onPostExecute, still blocks a new start without a toast.
                if (imageSaveTask != null && imageSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Toast.makeText(activity, "Image creation on progress", Toast.LENGTH_SHORT).show();
                }
                if (imageSaveTask == null) {
                    imageSaveTask = new ImageSaveTask();
                    imageSaveTask.execute();
                }
                break;
        }
    }

    /**
     * Sets all three crop buttons back to their normal images; callers then mark the chosen one
     * active. The go button is left as is.
     */
    private void resetCropButtons() {
        activity.findViewById(btnIds[0]).setBackgroundResource(R.drawable.squarecrop_normal);
        activity.findViewById(btnIds[1]).setBackgroundResource(R.drawable.circlecrop_normal);
        activity.findViewById(btnIds[2]).setBackgroundResource(R.drawable.freehandcrop_normal);
    }

    /**
     * From any crop mode, returns to a fresh preview and clears the highlights; only from the
     * preview does it leave, handing a new StartFragment to activity.changeScreen under the tag
     * "mainFrag".
     */
    public void onBack() {
        if (!(availableFragment instanceof OriginalImageFragment)) {
            OriginalImageFragment originalImageFragment = new OriginalImageFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            changeCropFragment(originalImageFragment, fragmentTransaction, "rectCropFragment");
            resetCropButtons();
        } else {
            StartFragment startFragment = new StartFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            activity.changeScreen(startFragment, fragmentTransaction, "mainFrag");
        }
    }

    /**
     * Built in onClick on the UI thread; onPreExecute and onPostExecute also run there, so their
     * runOnUiThread calls run the Runnable at once.
     */
    class ImageSaveTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to onPostExecute.
         */
        boolean saveFailed;

        public ImageSaveTask() {
            // The wrapper gives the dialog the device default min-width dialog theme; as it cannot
            // be cancelled by touch or back, it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(
                    activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
            progressDialog.setMessage(getString(R.string.please_wait_text));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With the preview shown, croppedBmp becomes a blank ARGB_8888 bitmap the size of
            // originalBmp; otherwise the shown crop fragment's getCroppedImage stores its result
            // in activity.croppedBmp, as FreeHandFragment's does.
            if (availableFragment instanceof OriginalImageFragment) {
                activity.croppedBmp = Bitmap.createBitmap(activity.originalBmp.getWidth(),
                        activity.originalBmp.getHeight(), Bitmap.Config.ARGB_8888);
            } else if (availableFragment instanceof RectCropFragment) {
                ((RectCropFragment) availableFragment).getCroppedImage();
            } else if (availableFragment instanceof OvalCropFragment) {
                ((OvalCropFragment) availableFragment).getCroppedImage();
            } else if (availableFragment instanceof FreeHandFragment) {
                ((FreeHandFragment) availableFragment).getCroppedImage();
            }

            String folderName = getString(R.string.temp_folder_name);

            // PNG ignores the quality value of 100. After an IOException NoiseGLActivity is not
            // started, so it never reads missing or stale temp images.
            try {
                // The original is written before the crop; if the first write throws, the second
                // is skipped and saveFailed is set.
                SaveImage.saveTemporaryImage(activity, activity.originalBmp, "origin", folderName,
                        "bin", Bitmap.CompressFormat.PNG, 100, false);
                SaveImage.saveTemporaryImage(activity, activity.croppedBmp, "crop", folderName,
                        "bin", Bitmap.CompressFormat.PNG, 100, false);
            } catch (IOException e) {
                e.printStackTrace();
                saveFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The intent is built on both paths but started only after both writes
                    // succeeded; the dialog is dismissed and the field cleared either way, so go
                    // works again.
                    Intent intent = new Intent(activity, NoiseGLActivity.class);
                    if (saveFailed) {
                        Toast.makeText(activity, "Image creation failed", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intent);
                    }
                    progressDialog.dismiss();
                    imageSaveTask = null;
                }
            });
        }
    }
}
