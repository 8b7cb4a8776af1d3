/*
 * Robolectric checks of MainActivity's start screen. They cover leaving with back, loading a photo
 * from the gallery, the camera or a share intent into the crop screen, sharing and rating the app,
 * and the offer to open settings after a permission is refused for good. Each check prepares photo
 * files, content streams or granted permissions before launch and clicks a button. It then lets
 * AppDriver play the permission step, answers the started intent with receiveResult, and checks
 * the shown fragment and the size and orientation of originalBmp. The gallery checks expect
 * originalBmp to be 95 percent of the screen width, with its height following the source's aspect
 * ratio.
 */
package com.calbetia.noise.background;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.cyrilio.fragment.CropFragment;
import com.cyrilio.fragment.StartFragment;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import static com.calbetia.noise.background.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = launch(null);
        assertTrue(screen(activity) instanceof StartFragment);

        activity.onBackPressed();
        // On the start screen, back opens a dialog instead of finishing, and only its positive
        // button finishes the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPhotoReachesCropUpright() throws Exception {
        // Stored sideways: orientation 6 turns it clockwise, so the red left half becomes the top.
        File photo = writeJpeg(new File(app.getCacheDir(), "side.jpg"), 200, 100, "6");
        // Granting the permission before launch lets Dexter answer at once, so passDexter returns
        // the pick intent without playing DexterActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch(null);

        activity.findViewById(R.id.gallery_btn).performClick();
        Intent pick = passDexter(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file comes back as the result data, just as a gallery app returns its Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        assertTrue(screen(activity) instanceof CropFragment);
        Bitmap bmp = activity.originalBmp;
        // For a 480 px wide screen this is 456; the 200x100 photo turned upright is 100 wide and
        // 200 tall, so the height is expected at twice the width, within 1 for rounding.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 95 / 100, bmp.getWidth());
        assertEquals(bmp.getWidth() * 2, bmp.getHeight(), 1);
        // After rotation the red half sits at the top and the blue half at the bottom, both
        // sampled 5 px from the edge at the centre column.
        assertTrue(Color.red(bmp.getPixel(bmp.getWidth() / 2, 5)) > 200);
        assertTrue(Color.blue(bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() - 5)) > 200);
    }

    @Test
    public void galleryContentWithoutAPathIsReadFromItsStream() {
        // The PNG exists only as bytes behind a content Uri, so the app has to decode it from the
        // resolver's stream since no file path exists.
        Bitmap png = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Uri content = Uri.parse("content://com.example.photos/image/42");
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(bytes.toByteArray()));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch(null);

        activity.findViewById(R.id.gallery_btn).performClick();
        Intent pick = passDexter(activity);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        idle();

        assertTrue(screen(activity) instanceof CropFragment);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 95 / 100, activity.originalBmp.getWidth());
        // The source is 100x50, so the scaled height is half the width, within 1.
        assertEquals(activity.originalBmp.getWidth() / 2, activity.originalBmp.getHeight(), 1);
    }

    @Test
    public void cameraPhotoReachesCrop() throws Exception {
        // Both permissions are granted up front, so the capture intent comes straight back from
        // passDexter.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch(null);

        activity.findViewById(R.id.camera_btn).performClick();
        Intent capture = passDexter(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app chooses where the camera writes; the photo is written at that path here, and the
        // result carries null data, so the app must read the file it named.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), 120, 80, null);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        assertTrue(screen(activity) instanceof CropFragment);
        // The 120x80 source gives a height of two thirds of the width, e.g. 456 wide and 304 high.
        assertEquals(activity.originalBmp.getWidth() * 2 / 3, activity.originalBmp.getHeight(), 1);
    }

    @Test
    public void sharedImageOpensCrop() throws Exception {
        File photo = writeJpeg(new File(app.getCacheDir(), "shared.jpg"), 100, 100, null);
        // No permission is granted here, yet the shared image opens the crop screen straight from
        // launch.
        MainActivity activity = launch(share(photo));

        assertTrue(screen(activity) instanceof CropFragment);
        assertEquals(activity.originalBmp.getWidth(), activity.originalBmp.getHeight());
    }

    @Test
    public void sharedContentWithoutAPathIsReadFromItsStream() throws Exception {
        File photo = writeJpeg(new File(app.getCacheDir(), "stream.jpg"), 100, 50, null);
        Uri content = Uri.parse("content://media/external/images/media/7");
        // The resolver serves the file's bytes only under the content Uri, so the share carries no
        // readable path.
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(photo));
        MainActivity activity = launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, content));

        assertTrue(screen(activity) instanceof CropFragment);
        assertEquals(activity.originalBmp.getWidth() / 2, activity.originalBmp.getHeight(), 1);
    }

    @Test
    public void sharesAppAndRatesIt() {
        MainActivity activity = launch(null);

        activity.findViewById(R.id.share_app_btn).performClick();
        // share goes through a chooser, so the text intent is the one wrapped in the chooser's
        // EXTRA_INTENT.
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        activity.findViewById(R.id.rate_btn).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void permanentDenialOffersSettings() {
        MainActivity activity = launch(null);

        activity.findViewById(R.id.gallery_btn).performClick();
        idle();
        // No permission was granted, so the gallery click starts DexterActivity; it is built here
        // by hand to reach the permission request it makes.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // Denied while no rationale is due: Dexter takes that as denied for good.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request that DexterActivity made
        }

        // The dialog shown after the denial has a positive button that opens this app's details
        // page in Settings, named by a package: Uri.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
