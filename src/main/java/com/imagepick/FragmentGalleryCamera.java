package com.imagepick;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.utils.SaveImage;

import java.io.File;

/**
 * Starts the gallery or camera for a fragment. The result comes back to its onActivityResult.
 */
public class FragmentGalleryCamera {

    public static void pickFromGallery(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera, which writes its photo to the temp jpg, except on the LG-P970, whose
     * photo URI is read from the result.
     */
    public static void clickCameraAccept(Fragment fragment, String manufacturer, String model, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!("LGE".equals(manufacturer) && "LG-P970".equals(model))) {
            File file = new File(SaveImage.getFilePath(fragment.getActivity(), "temp", "jpg", "temp"));
            file.getParentFile().mkdirs();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
