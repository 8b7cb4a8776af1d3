/*
 * Shows a bitmap stretched to fill the whole view and dims everything outside an oval kept in view
 * coordinates. The oval is created lazily by ensureOval once a width and height are known, and
 * onSizeChanged rescales it so it keeps its relative place. Touch events move or pinch-scale that
 * shared oval between redraws. getCropDrawImage maps the oval into bitmap pixels by the
 * view-to-bitmap ratio on each axis, draws it as a blurred mask, then draws the bitmap over the
 * mask with SRC_IN.
 */
package com.circle.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with an oval over it. One finger moves the oval, two fingers pinch it larger
 * or smaller, and getCropDrawImage keeps what is inside it.
 */
public class OvalCropView extends View {
    private Bitmap bitmap;
    private RectF oval;
    private float blurSize = 1.5f;
    private final float density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF viewRect = new RectF();
    private float lastX;
    private float lastY;
    /**
     * Finger spread at the previous pinch step; 0 means no baseline yet, so the next two-finger
     * move only records the distance and does not scale.
     */
    private float lastDist;

    public OvalCropView(Context context) {
        this(context, null);
    }

    public OvalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        // With EVEN_ODD the oval added inside the full-view rectangle becomes a hole, so only the
        // area outside the oval is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Sets the bitmap to crop and puts the oval back in the middle.
     */
    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;
        oval = null;
        ensureOval();
        invalidate();
    }

    /**
     * Sets how soft the oval's edge is in the crop; the blur radius is blurSize * 5 dp.
     */
    public void setBlurSize(float size) {
        blurSize = size;
    }

    /**
     * Before layout the view has no size, so the bitmap's size stands in; this lets the oval and
     * the crop mapping work before the view is measured, and then the scale in getCropDrawImage is
     * 1.
     */
    private float viewW() {
        return getWidth() > 0 ? getWidth() : (bitmap != null ? bitmap.getWidth() : 0);
    }

    private float viewH() {
        return getHeight() > 0 ? getHeight() : (bitmap != null ? bitmap.getHeight() : 0);
    }

    // Makes the starting oval, 60% of the view and centred, once a size is known.
    private void ensureOval() {
        float w = viewW();
        float h = viewH();
        if (oval == null && w > 0 && h > 0) {
            oval = new RectF(w * 0.2f, h * 0.2f, w * 0.8f, h * 0.8f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On first layout the old size is 0, so the bitmap size used by viewW is taken as the
        // previous size. Example: an oval made for a 1000x800 bitmap spans 200..800 across; a
        // 500x400 layout gives sx = 0.5 and 100..400, still 20%..80%.
        float pw = oldw > 0 ? oldw : (bitmap != null ? bitmap.getWidth() : 0);
        float ph = oldh > 0 ? oldh : (bitmap != null ? bitmap.getHeight() : 0);
        if (oval != null && pw > 0 && ph > 0) {
            float sx = w / pw;
            float sy = h / ph;
            oval.set(oval.left * sx, oval.top * sy, oval.right * sx, oval.bottom * sy);
        }
        ensureOval();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewRect.set(0, 0, getWidth(), getHeight());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);
        }
        if (oval != null) {
            dimPath.reset();
            dimPath.addRect(viewRect, Path.Direction.CW);
            dimPath.addOval(oval, Path.Direction.CW);
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawOval(oval, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureOval();
        if (oval == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            lastDist = 0;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger sets the pinch baseline; moves then scale by the ratio of the new
            // spread to the last one.
            lastDist = event.getPointerCount() >= 2 ? distance(event) : 0;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // Carry on moving with a finger that stays down.
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
            lastDist = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // While two or more fingers are down only the first two pointers count, and the oval
            // is scaled but not moved.
            if (event.getPointerCount() >= 2) {
                float d = distance(event);
                if (lastDist > 0) {
                    scaleOval(d / lastDist);
                }
                lastDist = d;
            } else {
                moveOval(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
            }
            invalidate();
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Moves the oval, keeping its centre on the view.
    private void moveOval(float dx, float dy) {
        // Only the centre is clamped to the view, so up to half the oval can hang outside the
        // view.
        float cx = Math.max(0, Math.min(viewW(), oval.centerX() + dx));
        float cy = Math.max(0, Math.min(viewH(), oval.centerY() + dy));
        oval.offset(cx - oval.centerX(), cy - oval.centerY());
    }

    // Scales the oval about its centre, no smaller than 40 dp across.
    private void scaleOval(float factor) {
        float min = 40 * density;
        float small = Math.min(oval.width(), oval.height());
        // If the step would push the smaller side under the minimum, the factor becomes min /
        // small, capped at 1. With density 2 (min 80), small 100 and factor 0.5 this gives 0.8, so
        // the small side ends at exactly 80. An oval already under 80 is neither shrunk nor grown.
        if (small * factor < min) {
            factor = small > 0 ? Math.min(1f, min / small) : 1f;
        }
        float cx = oval.centerX();
        float cy = oval.centerY();
        // Both half-sizes use the same factor, so the oval keeps its width-to-height ratio.
        float hw = oval.width() * factor / 2;
        float hh = oval.height() * factor / 2;
        oval.set(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    /**
     * Returns a bitmap of the source bitmap's size holding its pixels inside the oval, with a
     * soft edge, and transparent pixels elsewhere; null if there is no bitmap.
     */
    public Bitmap getCropDrawImage() {
        if (bitmap == null) {
            return null;
        }
        ensureOval();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The bitmap is stretched to the view, so each axis gets its own view-to-bitmap factor.
        float sx = bw / viewW();
        float sy = bh / viewH();
        RectF o = new RectF(oval);
        o.set(o.left * sx, o.top * sy, o.right * sx, o.bottom * sy);
        Bitmap out = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setColor(Color.BLACK);
        // The radius is scaled to bitmap pixels by the horizontal factor only. Example: blurSize
        // 1.5, density 2, and a 1000-px bitmap in a 500-px view give 1.5 * 5 * 2 * 2 = 30 px. A
        // size of 0 or less leaves the edge hard.
        float radius = blurSize * 5 * density * sx;
        if (radius > 0) {
            mask.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        // The mask must be drawn first: SRC_IN then keeps bitmap pixels only where the mask has
        // alpha, and the blurred rim fades them out.
        canvas.drawOval(o, mask);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
