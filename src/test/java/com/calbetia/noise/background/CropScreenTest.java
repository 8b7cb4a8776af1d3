/*
 * Robolectric checks of the crop screen that opens when a 200x150 photo is shared to MainActivity.
 * Each check picks a crop mode, confirms which fragment fills crop_container, taps go and inspects
 * which pixels of the saved crop image stay opaque. openCrop launches the activity with the share
 * intent, and mode reads the current crop fragment. go waits until NoiseGLActivity is started,
 * then decodes origin.bin and crop.bin from the temp folder. The last check follows the order of
 * screens that back leads through.
 */
package com.calbetia.noise.background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyrilio.fragment.FreeHandFragment;
import com.cyrilio.fragment.OriginalImageFragment;
import com.cyrilio.fragment.OvalCropFragment;
import com.cyrilio.fragment.RectCropFragment;
import com.cyrilio.fragment.StartFragment;
import com.utils.SaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.calbetia.noise.background.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    private MainActivity openCrop() throws Exception {
        // The photo is written to the app's cache dir before launch; its left half is red, its
        // right half blue, and it has no EXIF orientation.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        return launch(share(writeJpeg(photo, 200, 150, null)));
    }

    private static Fragment mode(MainActivity activity) {
        // crop_container is a different slot from the R.id.container that screen reads, and holds
        // the current crop mode.
        return activity.getSupportFragmentManager().findFragmentById(R.id.crop_container);
    }

    /** Taps go, checks NoiseGLActivity starts, and returns crop.bin after checking its size. */
    private static Bitmap go(MainActivity activity) throws Exception {
        activity.findViewById(R.id.go_btn).performClick();
        // awaitStarted idles the main looper and sleeps in steps, because the images are saved by
        // a background task before NoiseGLActivity is started.
        Intent next = awaitStarted(activity);
        assertEquals(NoiseGLActivity.class.getName(), next.getComponent().getClassName());

        // Both files are found through the same getFilePath call the app writes with, so a change
        // to the folder name resource is followed here too.
        String folder = activity.getString(R.string.temp_folder_name);
        Bitmap origin = BitmapFactory.decodeFile(SaveImage.getFilePath(activity, "origin", "bin", folder));
        Bitmap crop = BitmapFactory.decodeFile(SaveImage.getFilePath(activity, "crop", "bin", folder));
        // origin.bin keeps originalBmp's width, and crop.bin matches origin in both dimensions, so
        // a pixel position in crop refers to the same point of the original image.
        assertEquals(activity.originalBmp.getWidth(), origin.getWidth());
        assertEquals(origin.getWidth(), crop.getWidth());
        assertEquals(origin.getHeight(), crop.getHeight());
        return crop;
    }

    private static void assertKeepsCentreOnly(Bitmap crop) {
        // The centre must be opaque, while (1,1) and (width-2, height-2), just inside the edges,
        // must lie outside the cut shape and be transparent.
        assertEquals(255, Color.alpha(crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2)));
        assertEquals(0, Color.alpha(crop.getPixel(1, 1)));
        assertEquals(0, Color.alpha(crop.getPixel(crop.getWidth() - 2, crop.getHeight() - 2)));
    }

    @Test
    public void noCropKeepsNothing() throws Exception {
        MainActivity activity = openCrop();
        // With no mode chosen, the crop opens on OriginalImageFragment, and going on from there
        // leaves even the centre transparent.
        assertTrue(mode(activity) instanceof OriginalImageFragment);

        Bitmap crop = go(activity);
        assertEquals(0, Color.alpha(crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2)));
    }

    @Test
    public void rectangleKeepsItsInside() throws Exception {
        MainActivity activity = openCrop();
        activity.findViewById(R.id.rect_crop_btn).performClick();
        // idle lets the fragment change started by the click commit before crop_container is
        // checked.
        idle();
        assertTrue(mode(activity) instanceof RectCropFragment);

        assertKeepsCentreOnly(go(activity));
    }

    @Test
    public void ovalKeepsItsInside() throws Exception {
        MainActivity activity = openCrop();
        activity.findViewById(R.id.oval_crop_btn).performClick();
        idle();
        assertTrue(mode(activity) instanceof OvalCropFragment);

        assertKeepsCentreOnly(go(activity));
    }

    @Test
    public void freeHandKeepsTheTracedShape() throws Exception {
        MainActivity activity = openCrop();
        activity.findViewById(R.id.free_hand_crop_btn).performClick();
        idle();
        assertTrue(mode(activity) instanceof FreeHandFragment);
        View clear = activity.findViewById(R.id.clear_btn);
        // The clear button is hidden until a path has been drawn.
        assertEquals(View.GONE, clear.getVisibility());

        View view = activity.findViewById(R.id.some_view);
        float w = view.getWidth(), h = view.getHeight();
        // A closed square through the quarter points of the view, e.g. on a 400x300 view (100,75),
        // (300,75), (300,225), (100,225); trace sends DOWN at the first point, MOVE through the
        // middle two and UP at the last.
        trace(view, new float[] {w / 4, h / 4, w * 3 / 4, h / 4, w * 3 / 4, h * 3 / 4, w / 4, h * 3 / 4});
        assertEquals(View.VISIBLE, clear.getVisibility());

        assertKeepsCentreOnly(go(activity));
    }

    @Test
    public void backGoesToUncroppedThenStart() throws Exception {
        MainActivity activity = openCrop();
        activity.findViewById(R.id.oval_crop_btn).performClick();
        idle();

        // The first back leaves oval mode for OriginalImageFragment rather than the start screen;
        // only the second back returns to StartFragment.
        activity.onBackPressed();
        idle();
        assertTrue(mode(activity) instanceof OriginalImageFragment);
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof StartFragment);
    }
}
