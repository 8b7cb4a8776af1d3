/*
 * Start screen that gets a photo from the camera or gallery and passes it on to the crop screen. A
 * button click asks for runtime permissions through Dexter. Once they are granted,
 * FragmentGalleryCamera launches the picker with a request code, and the result comes back in
 * onActivityResult. That method decodes the image into activity.originalBmp and records imagePath.
 * changeFragment then reads imagePath for the EXIF orientation, rotates and scales the shared
 * bitmap, and switches to CropFragment. Permanent denial leads to a dialog that opens the app's
 * system settings.
 */
package com.cyrilio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.imagepick.BitmapUtils;
import com.imagepick.FragmentGalleryCamera;
import com.imagepick.GetUriPath;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.calbetia.noise.background.MainActivity;
import com.calbetia.noise.background.R;
import com.utils.AUtils;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StartFragment extends Fragment implements View.OnClickListener {
    MainActivity activity;
    Fragment fragment;
    String TAG = "MainFragment";
    View mView;
    String manufacturer, model;
    /**
     * Each id gets this fragment as its click listener in onViewCreated, and onClick dispatches on
     * the same ids.
     */
    int[] btnIds = {R.id.camera_btn, R.id.gallery_btn, R.id.share_app_btn, R.id.rate_btn};
    View imgPickLayout, logoLayout, imageLogoLayout;
    /**
     * Written by onActivityResult and read by changeFragment for the EXIF lookup.
     */
    String imagePath = null;


    /**
     * Requesting the storage permission
     * This uses single permission model from dexter
     * On permanent denial opens settings dialog
     */
    private void requestStoragePermission() {
        // Gallery needs only storage access. A denial that is not permanent does nothing, so the
        // user can simply tap again.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        FragmentGalleryCamera.pickFromGallery(fragment, StaticUtils.FROM_GALLERY);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of the permission
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing without a custom rationale lets the system permission prompt
                        // appear again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Requesting multiple permissions (camera and storage) at once
     * This uses multiple permission model from dexter
     * On permanent denial opens settings dialog
     */
    private void requestCameraPermission() {
        // The camera opens only when both permissions are granted. The permanent-denial check runs
        // on its own, so granting one and permanently refusing the other still shows the settings
        // dialog. onSameThread makes Dexter deliver the callbacks on the thread that called check.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            FragmentGalleryCamera.clickCameraAccept(fragment, manufacturer, model, StaticUtils.FROM_CAMERA);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();

    }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before leaving for settings so it is not still showing
                // when the user comes back.
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 101 comes back to onActivityResult, whose branches act only on RESULT_OK
        // with the camera or gallery request code.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceSet) {
        super.onViewCreated(view, savedInstanceSet);
        activity = (MainActivity) getActivity();
        fragment = this;

        // mView is the root inflated in onCreateView, which the fragment lifecycle runs before
        // this method.
        activity.mApplication.initBannerAd(activity, mView);

        //Initializing Manufacturer and Device
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;

        for (int btnId : btnIds) {
            activity.findViewById(btnId).setOnClickListener(this);
        }

        //Layout inits and positions
        imgPickLayout = activity.findViewById(R.id.image_pick_layout);
        logoLayout = activity.findViewById(R.id.logo_layout);
        imageLogoLayout = activity.findViewById(R.id.logo_img_layout);
        // Offsets are percentages of the window height, multiplied before dividing to keep integer
        // precision. A 2000 px window gives 60, 640 and 1120 px for the three layouts.
        LayoutUtils.setXY(imageLogoLayout, 0, 3 * LayoutUtils.getWindowHeight() / 100);
        LayoutUtils.setXY(logoLayout, 0, 32 * LayoutUtils.getWindowHeight() / 100);
        LayoutUtils.setXY(imgPickLayout, 0, 56 * LayoutUtils.getWindowHeight() / 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_fragment, container, false);
        return mView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate_btn:
                AUtils.rate(activity);
                break;
            case R.id.share_app_btn:
                AUtils.share(activity);
                break;
            case R.id.camera_btn:
                // An empty builder enables no checks. Installing it replaces the process-wide VM
                // policy before the camera intent is sent, so that launch is not subject to the
                // file URI exposure check.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                requestCameraPermission();
                break;
            case R.id.gallery_btn:
                requestStoragePermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks fall through and leave the current bitmap and screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == StaticUtils.FROM_CAMERA) {
                // On this one manufacturer and model pair, the camera result's location is read
                // from the returned intent. Every other device reads the fixed temp file path that
                // SaveImage builds.
                if (manufacturer.equals("LGE") && (model.equals("LG-P970"))) {
                    Uri imageUri = data.getData();
                    imagePath = GetUriPath.getRealPathFromURI(activity, imageUri);

                } else {
                    imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
                }
                // The file is decoded through BitmapUtils with 400 by 400 as the requested size,
                // which keeps the in-memory bitmap small.
                activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                changeFragment();
            } else if (requestCode == StaticUtils.FROM_GALLERY) {
                Uri imageUri = data.getData();
                // The path lookup is tried first. Any exception there or in decoding falls back to
                // reading the content URI's stream, which decodes at full size with default
                // options.
                try {
                    imagePath = GetUriPath.getRealPathFromURI(activity, imageUri);
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                } catch (Exception e) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        InputStream imageStream = activity.getContentResolver()
                                .openInputStream(imageUri);
                        activity.originalBmp = BitmapFactory.decodeStream(
                                imageStream, null, options);
                        imageStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // changeFragment is called even if both decodes failed, because it checks
                // originalBmp for null itself.
                changeFragment();
            }
        }


    }

    private void changeFragment() {
        // With no bitmap decoded, nothing is scheduled and the start screen stays.
        if (activity.originalBmp != null) {
            Handler h = new Handler();
            // Posting runs the rotation, scaling and screen switch after onActivityResult has
            // returned.
            h.post(new Runnable() {

                @Override
                public void run() {

                    ExifInterface ei = null;
                    try {
                        // An image read from its content stream has no path, and an IOException
                        // leaves ei null: either way the image is treated as having no
                        // orientation tag.
                        if (imagePath != null) {
                            ei = new ExifInterface(imagePath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // images without EXIF data have no orientation tag
                    String orientation = ei != null ? ei.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
                    // EXIF orientation 6 needs a 90-degree clockwise turn and 8 a 90-degree
                    // counter-clockwise one. Any other value, including 3 for 180 degrees, leaves
                    // the bitmap as it is.
                    if ("6".equalsIgnoreCase(orientation)) {
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, 90);
                    }
                    if ("8".equalsIgnoreCase(orientation)) {
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, -90);
                    }
                    // Scaling comes after rotation, so the width is measured on the upright image.
                    // A 1080 px wide window gives a 1026 px wide bitmap.
                    int newWidth = (LayoutUtils.getWindowWidth() * 95) / 100;
                    activity.originalBmp = BitmapUtils.scaleBitmapWidth(activity.originalBmp, newWidth);
                    // The crop screen reads activity.originalBmp, so the bitmap must be final
                    // before this switch.
                    activity.changeScreen(new CropFragment(), activity.getSupportFragmentManager()
                            .beginTransaction(), "mainFragment");
                }
            });
        }
    }
}
