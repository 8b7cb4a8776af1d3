/*
 * Reads the currently bound GL framebuffer back into an Android Bitmap, and can either return it
 * or save it as a temporary JPEG and start a share. Both readback methods use the same steps:
 * glReadPixels into a native-order direct buffer, a red/blue swap for each pixel, then a vertical
 * flip while filling the bitmap. They must run on the thread that owns the GL context, while the
 * framebuffer to capture is bound.
 */
package com.talrorex.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.calbetia.noise.background.NoiseGLActivity;
import com.calbetia.noise.background.R;
import com.utils.SaveImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLScreenImage {

    public static Bitmap getBitmap(NoiseGLActivity ctx, int width, int height) {

        int[] pixels = new int[width * height];
        ByteBuffer bb_out = ByteBuffer.allocateDirect(pixels.length * 16);
        bb_out.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, bb_out);
        IntBuffer ib_out =  bb_out.asIntBuffer();
        ib_out.get(pixels);
        // On a little-endian device the RGBA bytes 11 22 33 FF read as the int 0xFF332211.
        // Swapping the lowest and third bytes gives 0xFF112233, the ARGB layout that Bitmap
        // expects.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p & 0xFF) << 16;
            int g = p & 0xFF00;
            int b = (p & 0xFF0000) >> 16;

            pixels[i] = p & 0xFF000000 | r | g | b;

        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // GL rows start at the bottom, so rows are copied from the end of the array with a
        // negative stride. For width 4 and height 3, the first bitmap row takes pixels 8 to 11,
        // then 4 to 7, then 0 to 3.
        result.setPixels(pixels, pixels.length - width, -width, 0, 0, width, height);

        return result;
    }

    public static void shareBitmap(NoiseGLActivity ctx, int width, int height) {

        int[] pixels = new int[width * height];
        ByteBuffer bb_out = ByteBuffer.allocateDirect(pixels.length * 16);
        bb_out.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, bb_out);
        IntBuffer ib_out =  bb_out.asIntBuffer();
        ib_out.get(pixels);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p & 0xFF) << 16;
            int g = p & 0xFF00;
            int b = (p & 0xFF0000) >> 16;

            pixels[i] = p & 0xFF000000 | r | g | b;

        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        result.setPixels(pixels, pixels.length - width, -width, 0, 0, width, height);

        if (result != null) {

            try {
                SaveImage.saveTemporaryImage(ctx, result, ctx.getString(R.string.file_name), "temp", "jpg", Bitmap.CompressFormat.JPEG, 100, true);
                // The share call runs only after the save call returns without an exception, and
                // it is passed the static SaveImage.imagePath.
                SaveImage.shareImage(ctx, SaveImage.imagePath, ctx.getString(R.string.mail_subject) + "'" + ctx.getString(R.string.app_name) + "'");
            } catch (IOException e) {
                // On IOException no share is started, and a toast says so.
                e.printStackTrace();
                // The toast is posted to the UI thread because this method is called from draw()
                // on the render thread.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Image could not be shared", Toast.LENGTH_SHORT).show();
                    }
                });

            }


        }

    }


    /**
     * Returns the int stored under key in the default shared preferences, or defaultValue when
     * nothing is stored there.
     */
    public static int getFormat(Context ctx, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defaultValue);
    }


}
