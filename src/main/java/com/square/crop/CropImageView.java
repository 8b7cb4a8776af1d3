package com.square.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fit-centred in the view with a crop rectangle over it. Dragging inside the
 * rectangle moves it; dragging its edges or corners resizes it, always within the image.
 */
public class CropImageView extends View {
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    private Bitmap bitmap;
    private float scale;
    private float offX;
    private float offY;
    private final RectF bounds = new RectF();
    private RectF crop;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixed;
    private int guidelines;
    private boolean drawText;

    private int handle;
    private boolean touching;
    private float downX;
    private float downY;
    private final RectF start = new RectF();

    private final float density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xAAFFFFFF);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the bitmap to crop and starts a new crop rectangle.
     */
    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;
        layoutImage();
        invalidate();
    }

    /**
     * Sets the ratio of the starting rectangle, and of resizes while the ratio is fixed.
     */
    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
    }

    /**
     * Keeps the aspect ratio while resizing when true.
     */
    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * When true, snaps the current rectangle to the aspect ratio around its centre.
     */
    public void setFixedNow(boolean now) {
        if (!now || crop == null) {
            return;
        }
        crop.set(ratioRect(crop.width(), bounds.height(), crop.centerX(), crop.centerY()));
        keepInside(crop);
        invalidate();
    }

    /**
     * Guidelines at thirds: 0 never, 1 while touching, 2 always.
     */
    public void setGuidelines(int mode) {
        guidelines = mode;
        invalidate();
    }

    /**
     * Writes the rectangle's size in bitmap pixels inside it when true.
     */
    public void setDrawText(boolean draw) {
        drawText = draw;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    // Works out the fit-centre scale and offset and makes the starting rectangle.
    private void layoutImage() {
        crop = null;
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
        offX = (getWidth() - bw * scale) / 2;
        offY = (getHeight() - bh * scale) / 2;
        bounds.set(offX, offY, offX + bw * scale, offY + bh * scale);
        crop = initialRect(bounds);
    }

    // The largest rectangle of the aspect ratio inside area, shrunk to 80% and centred.
    private RectF initialRect(RectF area) {
        return ratioRect(area.width() * 0.8f, area.height() * 0.8f, area.centerX(), area.centerY());
    }

    // A rectangle of the aspect ratio centred on (cx, cy), width wide unless that makes it
    // higher than maxHeight.
    private RectF ratioRect(float width, float maxHeight, float cx, float cy) {
        float r = (float) aspectY / aspectX;
        float w = width;
        float h = w * r;
        if (h > maxHeight) {
            h = maxHeight;
            w = h / r;
        }
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    // Shifts the rectangle back into the image's displayed bounds.
    private void keepInside(RectF r) {
        float dx = r.left < bounds.left ? bounds.left - r.left
                : (r.right > bounds.right ? bounds.right - r.right : 0);
        float dy = r.top < bounds.top ? bounds.top - r.top
                : (r.bottom > bounds.bottom ? bounds.bottom - r.bottom : 0);
        r.offset(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || crop == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(0, 0, w, crop.top, dimPaint);
        canvas.drawRect(0, crop.bottom, w, h, dimPaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, dimPaint);
        if (guidelines == 2 || (guidelines == 1 && touching)) {
            float tw = crop.width() / 3;
            float th = crop.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(crop.left + tw * i, crop.top, crop.left + tw * i, crop.bottom, linePaint);
                canvas.drawLine(crop.left, crop.top + th * i, crop.right, crop.top + th * i, linePaint);
            }
        }
        canvas.drawRect(crop, borderPaint);
        if (drawText) {
            String text = Math.round(crop.width() / scale) + " x " + Math.round(crop.height() / scale);
            canvas.drawText(text, crop.centerX(), crop.centerY() + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (crop == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                touching = handle != 0;
                downX = x;
                downY = y;
                start.set(crop);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) {
                    crop.set(start);
                    crop.offset(x - downX, y - downY);
                    keepInside(crop);
                } else if (handle != 0) {
                    resize(x - downX, y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = 0;
                touching = false;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    // Which edges a touch at (x, y) grabs, MOVE inside the rectangle, or 0 for none.
    private int findHandle(float x, float y) {
        float slop = 20 * density;
        boolean inY = y > crop.top - slop && y < crop.bottom + slop;
        boolean inX = x > crop.left - slop && x < crop.right + slop;
        int h = 0;
        if (inY && Math.abs(x - crop.left) <= slop) {
            h |= LEFT;
        } else if (inY && Math.abs(x - crop.right) <= slop) {
            h |= RIGHT;
        }
        if (inX && Math.abs(y - crop.top) <= slop) {
            h |= TOP;
        } else if (inX && Math.abs(y - crop.bottom) <= slop) {
            h |= BOTTOM;
        }
        if (h == 0 && crop.contains(x, y)) {
            h = MOVE;
        }
        return h;
    }

    // Moves the grabbed edges of the rectangle by the finger's travel since ACTION_DOWN.
    private void resize(float dx, float dy) {
        float minW = Math.min(30 * density, bounds.width());
        float minH = Math.min(30 * density, bounds.height());
        crop.set(start);
        if ((handle & LEFT) != 0) {
            crop.left = clamp(start.left + dx, bounds.left, start.right - minW);
        }
        if ((handle & RIGHT) != 0) {
            crop.right = clamp(start.right + dx, start.left + minW, bounds.right);
        }
        if ((handle & TOP) != 0) {
            crop.top = clamp(start.top + dy, bounds.top, start.bottom - minH);
        }
        if ((handle & BOTTOM) != 0) {
            crop.bottom = clamp(start.bottom + dy, start.top + minH, bounds.bottom);
        }
        if (fixed) {
            keepRatio();
        }
    }

    // Reshapes the resized rectangle to the aspect ratio, anchored at the side not being dragged.
    private void keepRatio() {
        float r = (float) aspectY / aspectX;
        boolean horizontal = (handle & (LEFT | RIGHT)) != 0;
        float w = horizontal ? crop.width() : crop.height() / r;
        float h = w * r;
        float maxW = (handle & LEFT) != 0 ? start.right - bounds.left
                : (handle & RIGHT) != 0 ? bounds.right - start.left : bounds.width();
        float maxH = (handle & TOP) != 0 ? start.bottom - bounds.top
                : (handle & BOTTOM) != 0 ? bounds.bottom - start.top : bounds.height();
        if (w > maxW) {
            w = maxW;
            h = w * r;
        }
        if (h > maxH) {
            h = maxH;
            w = h / r;
        }
        float l = (handle & LEFT) != 0 ? start.right - w
                : (handle & RIGHT) != 0 ? start.left : start.centerX() - w / 2;
        float t = (handle & TOP) != 0 ? start.bottom - h
                : (handle & BOTTOM) != 0 ? start.top : start.centerY() - h / 2;
        crop.set(l, t, l + w, t + h);
        keepInside(crop);
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Returns a bitmap of the source bitmap's size holding its pixels inside the crop rectangle
     * and transparent pixels elsewhere; null if there is no bitmap.
     */
    public Bitmap getCroppedImageWithoutFeather() {
        Bitmap bmp = bitmap;
        if (bmp == null) {
            return null;
        }
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        RectF r = crop == null ? null : new RectF(crop);
        float s = scale;
        float ox = offX;
        float oy = offY;
        if (r == null) {
            // Not laid out yet: the starting rectangle, in bitmap pixels.
            r = initialRect(new RectF(0, 0, bw, bh));
            s = 1;
            ox = 0;
            oy = 0;
        }
        Rect src = new Rect(
                Math.round(clamp((r.left - ox) / s, 0, bw)),
                Math.round(clamp((r.top - oy) / s, 0, bh)),
                Math.round(clamp((r.right - ox) / s, 0, bw)),
                Math.round(clamp((r.bottom - oy) / s, 0, bh)));
        Bitmap out = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bmp, src, src, null);
        return out;
    }
}
