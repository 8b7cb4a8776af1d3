package com.freehand.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap and lets the user trace a closed shape on it with one finger. The inside of the
 * shape is what getCropImage keeps.
 */
public class FreeHandView extends View {
    private Bitmap bitmap;
    private final Path path = new Path();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect viewRect = new Rect();
    private int blurRadius = 5;
    private FreeHandDoneListener listener;

    public FreeHandView(Context context) {
        this(context, null);
    }

    public FreeHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the bitmap shown under the path; it is drawn scaled to the view.
     */
    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        invalidate();
    }

    /**
     * Sets who is told when a path has been finished.
     */
    public void setFreeHandDoneListener(FreeHandDoneListener l) {
        listener = l;
    }

    /**
     * Sets the softness of the feathered edge, in pixels of the crop.
     */
    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    /**
     * Forgets the traced path and redraws.
     */
    public void resetView() {
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            viewRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                path.close();
                invalidate();
                if (listener != null) {
                    listener.cropDone();
                }
                return true;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Returns a bitmap of the source's size holding the source's pixels inside the closed path
     * and transparent pixels elsewhere; feather softens the edge by the blur radius.
     */
    public Bitmap getCropImage(boolean feather, Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Path p = new Path(path);
        if (p.isEmpty()) {
            return out;
        }
        if (getWidth() > 0 && getHeight() > 0 && (getWidth() != w || getHeight() != h)) {
            Matrix m = new Matrix();
            m.setScale((float) w / getWidth(), (float) h / getHeight());
            p.transform(m);
        }
        Canvas canvas = new Canvas(out);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setColor(Color.BLACK);
        if (feather && blurRadius > 0) {
            mask.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(p, mask);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
    }
}
