/*
 * Drives three crop views under Robolectric: the rectangle, oval and free-hand views. Each is
 * given an all-green opaque bitmap, laid out at a fixed size and fed touch paths through
 * AppDriver.trace. The alpha of the cropped result then shows what was kept (255) and what was cut
 * (0). In each test the bitmap is set before layout.
 */
package com.cyrilio.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.circle.crop.OvalCropView;
import com.freehand.crop.FreeHandView;
import com.square.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calbetia.noise.background.AppDriver.trace;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CropViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The source is fully opaque, so any alpha of 0 in a result comes from the crop mask and not
     * from the picture.
     */
    private static Bitmap photo(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        return bmp;
    }

    private static int alpha(Bitmap bmp, int x, int y) {
        return Color.alpha(bmp.getPixel(x, y));
    }

    /**
     * EXACTLY specs fix the measured size, so the scale between view and image is known, and
     * layout must follow measure.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void rectangleStaysWithinTheImage() {
        CropImageView view = new CropImageView(context);
        view.setImageBitmap(photo(200, 100));
        layout(view, 400, 200);
        // Starts as an 80 px square in the middle, shown twice as large.
        Bitmap start = view.getCroppedImageWithoutFeather();
        // An 80 px square centred in the 200 by 100 image spans x 60..140 and y 10..90, so x 61 is
        // kept and x 58 is cut. The test avoids reading right on the border.
        assertEquals(255, alpha(start, 61, 50));
        assertEquals(0, alpha(start, 58, 50));

        // Dragged far right, it stops at the image's right edge, keeping its size.
        trace(view, new float[] {200, 100, 2000, 100, 2000, 100});
        Bitmap moved = view.getCroppedImageWithoutFeather();
        assertEquals(200, moved.getWidth());
        assertEquals(255, alpha(moved, 199, 50));
        assertEquals(255, alpha(moved, 121, 50));
        assertEquals(0, alpha(moved, 118, 50));

        // Its left edge dragged past the image's left edge stops there.
        trace(view, new float[] {240, 100, -500, 100, -500, 100});
        assertEquals(255, alpha(view.getCroppedImageWithoutFeather(), 0, 50));
        assertEquals(0, alpha(view.getCroppedImageWithoutFeather(), 0, 5));
    }

    @Test
    public void ovalEdgeIsSoftAndMovesWithTheFinger() {
        OvalCropView view = new OvalCropView(context);
        view.setImageBitmap(photo(200, 200));
        layout(view, 200, 200);
        // The image is 200 px and the view is 200 px, so the scale is 1. The centre is fully kept,
        // x 5 is outside the oval, and x 40 sits in the feathered band with partial alpha.
        Bitmap crop = view.getCropDrawImage();
        assertEquals(255, alpha(crop, 100, 100));
        assertEquals(0, alpha(crop, 5, 100));
        int edge = alpha(crop, 40, 100);
        assertTrue(edge > 0 && edge < 255);

        // Dragging the centre 50 px right moves the whole oval by 50, so x 60, which was inside
        // before, now lies outside.
        trace(view, new float[] {100, 100, 150, 100, 150, 100});
        Bitmap moved = view.getCropDrawImage();
        assertEquals(255, alpha(moved, 190 - 15, 100));
        assertEquals(0, alpha(moved, 60, 100));
    }

    @Test
    public void freeHandWithoutAPathKeepsNothing() {
        FreeHandView view = new FreeHandView(context);
        Bitmap bmp = photo(100, 100);
        view.setBitmap(bmp);
        layout(view, 100, 100);
        // No path has been traced yet, so the crop keeps no pixels.
        assertEquals(0, alpha(view.getCropImage(true, bmp), 50, 50));

        // Traces a closed square from 10 to 90 around the centre (50, 50), which must then be
        // kept.
        trace(view, new float[] {10, 10, 90, 10, 90, 90, 10, 90});
        assertEquals(255, alpha(view.getCropImage(false, bmp), 50, 50));
        // resetView drops the traced path, so the next crop is empty again.
        view.resetView();
        assertEquals(0, alpha(view.getCropImage(false, bmp), 50, 50));
    }
}
