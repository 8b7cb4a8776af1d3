/*
 * Checks BitmapUtils against real decoded images. A 1600 by 1200 JPEG written to the cache
 * directory tests sampled decoding. Fresh in-memory bitmaps test width scaling, which keeps the
 * aspect ratio, and rotation, where positive degrees turn clockwise.
 */
package com.imagepick;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.calbetia.noise.background.AppDriver.writeJpeg;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void samplesByTheLargestPowerOfTwoThatKeepsBothSides() throws Exception {
        File big = writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg"), 1600, 1200, null);
        String path = big.getPath();

        // For 1000 by 1000, halving to 800 by 600 would fall below the requested height, so the
        // full 1600 is decoded. For 400 by 400, 800 by 600 still covers the request but 400 by 300
        // does not, so the sample size is 2.
        assertEquals(1600, BitmapUtils.decodeSampledBitmapFromFile(path, 1000, 1000).getWidth());
        assertEquals(800, BitmapUtils.decodeSampledBitmapFromFile(path, 400, 400).getWidth());
        // 1600x1200 / 4 = 400x300 still covers 300x300 exactly.
        assertEquals(400, BitmapUtils.decodeSampledBitmapFromFile(path, 300, 300).getWidth());
    }

    @Test
    public void scalesToTheWidthKeepingTheRatio() {
        // The height follows the width's ratio: 150 * 304 / 200 = 228.
        Bitmap scaled = BitmapUtils.scaleBitmapWidth(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888), 304);
        assertEquals(304, scaled.getWidth());
        assertEquals(228, scaled.getHeight());
    }

    @Test
    public void rotatesClockwiseForPositiveDegrees() {
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        // Paints the left 20 by 20 half red and leaves the right half blue.
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                bmp.setPixel(x, y, Color.RED);
            }
        }
        // Turning clockwise puts the red left half on top of the 20 by 40 result, so (10, 5) is
        // red. Turning by -90 puts it at the bottom, so the same pixel is blue.
        Bitmap right = BitmapUtils.rotateBitmap(bmp, 90);
        assertEquals(20, right.getWidth());
        assertEquals(40, right.getHeight());
        assertEquals(Color.RED, right.getPixel(10, 5));
        assertEquals(Color.BLUE, BitmapUtils.rotateBitmap(bmp, -90).getPixel(10, 5));
    }
}
