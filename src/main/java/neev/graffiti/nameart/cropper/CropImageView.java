/*
 * Custom view holding one bitmap and a crop rectangle kept in image pixels. onDraw and
 * onTouchEvent both recompute the fit matrix from the current view size first: drawing maps the
 * rectangle onto the screen, and a touch is mapped back into image pixels. A touch picks a handle
 * on down, changes crop on each move, and lets go on up. setImageBitmap must run before
 * getCroppedImage.
 */
package neev.graffiti.nameart.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centred in the view with a crop window over it. Dragging inside the
 * window moves it, dragging near a corner moves that corner; the window always stays inside the
 * image. With Guidelines.ON the window is divided into thirds.
 */
public class CropImageView extends View {
    /**
     * Handle value past the corner indices 0..3, meaning the whole window is dragged.
     */
    private static final int MOVE = 4;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    /**
     * Crop window in image pixels.
     */
    private final RectF crop = new RectF();
    /**
     * Reach of a corner for the finger, in view pixels.
     */
    private final float touchRadius = 24 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    /**
     * View pixels per image pixel, set by fit; dividing a view distance by it gives image pixels.
     */
    private float scale;
    /**
     * What the finger holds: corner 0..3 (left-top, right-top, right-bottom, left-bottom), MOVE or -1.
     */
    private int handle = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Shows the bitmap with the crop window on its centred half.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Example: a 400 x 300 bitmap starts with the window from 100,75 to 300,225.
        crop.set(bitmap.getWidth() / 4f, bitmap.getHeight() / 4f, bitmap.getWidth() * 3 / 4f, bitmap.getHeight() * 3 / 4f);
        invalidate();
    }

    /**
     * The part of the bitmap inside the crop window, in image pixels.
     */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /**
     * Fits the bitmap into the view, centred: image pixels to view pixels.
     */
    private void fit() {
        // The smaller ratio makes the whole image fit: a 2000 x 1000 bitmap in a 1000 x 1000 view
        // gets scale 0.5, is drawn 1000 x 500 and is shifted down by 250.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        canvas.drawBitmap(bitmap, matrix, null);

        RectF r = new RectF();
        matrix.mapRect(r, crop);
        paint.setStrokeWidth(3);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fit();
        // Touch point in image pixels.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0], y = p[1];

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = -1;
                float[] cornersX = {crop.left, crop.right, crop.right, crop.left};
                float[] cornersY = {crop.top, crop.top, crop.bottom, crop.bottom};
                // The reach starts at touchRadius in image pixels and shrinks to each closer
                // corner found, so the nearest corner within reach wins.
                float nearest = touchRadius / scale;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - cornersX[i], y - cornersY[i]);
                    if (d <= nearest) {
                        nearest = d;
                        handle = i;
                    }
                }
                // A touch inside the window means a move only when no corner is in reach.
                if (handle == -1 && crop.contains(x, y)) {
                    handle = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The window keeps at least the corner reach in size.
                float min = touchRadius / scale;
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                if (handle == MOVE) {
                    // The offset is clamped so the window stops at the image edges: with left at
                    // 5, a drag of -20 moves it only by -5.
                    crop.offset(Math.max(-crop.left, Math.min(w - crop.right, x - lastX)),
                            Math.max(-crop.top, Math.min(h - crop.bottom, y - lastY)));
                }
                if (handle == 0 || handle == 3) {
                    // Each edge stays at least min from its opposite edge and within 0..w or 0..h;
                    // a corner handle moves one vertical and one horizontal edge.
                    crop.left = Math.max(0, Math.min(x, crop.right - min));
                }
                if (handle == 1 || handle == 2) {
                    crop.right = Math.min(w, Math.max(x, crop.left + min));
                }
                if (handle == 0 || handle == 1) {
                    crop.top = Math.max(0, Math.min(y, crop.bottom - min));
                }
                if (handle == 2 || handle == 3) {
                    crop.bottom = Math.min(h, Math.max(y, crop.top + min));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = -1;
                break;
        }
        // Stored after every event, down included, so the first move is measured from the touch
        // point.
        lastX = x;
        lastY = y;
        // Returning false on a down with no handle lets that touch go to other views; while a
        // handle is held, later events keep arriving.
        return handle != -1;
    }

    public enum Guidelines {
        OFF, ON
    }
}
