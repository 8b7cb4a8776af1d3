/*
 * Before each test, writes the origin and crop PNGs to the temporary folder, reports OpenGL ES 2.0
 * support and starts NoiseGLActivity. It then reads NoiseFragment's private imageRender and
 * creates and sizes its surface at 320 by 400. The tests call onDrawFrame themselves. A save or
 * share click finishes its work only on the next frame, so each click is followed by a draw.
 */
package com.talrorex.render;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;

import com.calbetia.noise.background.NoiseGLActivity;
import com.calbetia.noise.background.R;
import com.cyrilio.fragment.NoiseFragment;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

import static com.calbetia.noise.background.AppDriver.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NoiseGLActivity on the two files that the crop screen writes; the test plays the GL thread by
 * calling the renderer's callbacks, since GLSurfaceView never does under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class NoiseScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NoiseGLActivity> controller;
    private NoiseGLActivity activity;
    /**
     * Set by reflection in openNoiseScreen, so it is null until that has run.
     */
    private OrthoImageRender render;

    @Before
    public void openNoiseScreen() throws Exception {
        String folder = app.getString(R.string.temp_folder_name);
        Bitmap origin = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        origin.eraseColor(Color.GREEN);
        // The names, extension and folder are the ones the last test looks up with
        // SaveImage.getFilePath and expects to be deleted on destroy.
        SaveImage.saveTemporaryImage(app, origin, "origin", folder, "bin", Bitmap.CompressFormat.PNG, 100, false);
        // A new ARGB_8888 bitmap is fully transparent, so the crop layer covers nothing.
        Bitmap crop = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        SaveImage.saveTemporaryImage(app, crop, "crop", folder, "bin", Bitmap.CompressFormat.PNG, 100, false);

        ConfigurationInfo es2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reports ES 2.0
        // to code that checks the device configuration.
        es2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);
        controller = Robolectric.buildActivity(NoiseGLActivity.class).setup();
        activity = controller.get();
        idle();
        NoiseFragment fragment = (NoiseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // imageRender is private, so it is read by reflection after the fragment is found in
        // R.id.container.
        Field field = NoiseFragment.class.getDeclaredField("imageRender");
        field.setAccessible(true);
        render = (OrthoImageRender) field.get(fragment);

        // The GL10 and EGLConfig arguments are passed as null, so the renderer's callbacks here
        // must work without them.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 320, 400);
    }

    @Test
    public void seekBarChangesTheNoiseAndFramesDraw() {
        // Both bitmaps are scaled to 95% of the screen width, computed here with the same integer
        // rounding.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 95 / 100;
        assertEquals(width, activity.originalBmp.getWidth());
        assertEquals(width, activity.croppedBmp.getWidth());

        render.onDrawFrame(null);
        assertEquals(width, render.meshWidth);
        assertEquals(3f, render.noiseSize, 0);
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(50);
        assertEquals(2.25f, render.noiseSize, 1e-6);
        render.onDrawFrame(null);
        // The last pass draws on the whole surface.
        assertEquals(320, render.camera.viewportWidth, 0);
    }

    @Test
    public void saveWritesANewJpegEachTime() {
        render.onDrawFrame(null);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));

        activity.findViewById(R.id.save_btn).performClick();
        // The click only asks for a save, so nothing is written before the next frame.
        assertFalse(dir.exists());
        render.onDrawFrame(null);
        File[] first = dir.listFiles();
        assertEquals(1, first.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the JPEG's size, without decoding pixels.
        BitmapFactory.decodeFile(first[0].getPath(), size);
        // The saved picture has the size of the source bitmap, not of the 320 by 400 surface.
        assertEquals(activity.originalBmp.getWidth(), size.outWidth);
        assertEquals(activity.originalBmp.getHeight(), size.outHeight);
        long written = first[0].lastModified();

        activity.findViewById(R.id.save_btn).performClick();
        render.onDrawFrame(null);
        assertEquals(2, dir.listFiles().length);
        // A second save adds a new file and leaves the first one's modified time untouched.
        assertEquals(written, first[0].lastModified());
    }

    @Test
    public void shareSendsTheTemporaryJpeg() {
        render.onDrawFrame(null);
        activity.findViewById(R.id.share_image_btn).performClick();
        // As with saving, the chooser starts only after the next frame.
        assertNull(shadowOf(activity).getNextStartedActivity());
        render.onDrawFrame(null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared JPEG is the temporary file under "temp", named from R.string.file_name.
        String jpeg = SaveImage.getFilePath(activity, activity.getString(R.string.file_name), "jpg", "temp");
        assertEquals(Uri.fromFile(new File(jpeg)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(jpeg).exists());
        assertEquals("Made with 'Photo Noise'",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backFinishesAndDestroyRemovesTheTemporaryFiles() {
        render.onDrawFrame(null);
        activity.findViewById(R.id.share_image_btn).performClick();
        render.onDrawFrame(null);
        String folder = activity.getString(R.string.temp_folder_name);
        File[] temporary = {
                new File(SaveImage.getFilePath(activity, "origin", "bin", folder)),
                new File(SaveImage.getFilePath(activity, "crop", "bin", folder)),
                new File(SaveImage.getFilePath(activity, activity.getString(R.string.file_name), "jpg", "temp"))};
        for (File file : temporary) {
            assertTrue(file.exists());
        }

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroy, not the back press itself, removes the two PNGs and the shared JPEG.
        controller.pause().stop().destroy();
        for (File file : temporary) {
            assertFalse(file.exists());
        }
    }
}
