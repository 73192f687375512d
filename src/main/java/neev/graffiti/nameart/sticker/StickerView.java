/*
 * Keeps one bitmap and one Matrix that maps bitmap pixels to view coordinates: place sets the
 * matrix, onDraw draws through it and onTouchEvent changes it. Hit tests use the same matrix in
 * both directions: corners maps the bitmap's corners forward for the frame and handles, and
 * onBitmap maps a touch backwards into bitmap pixels. mode, lastX and lastY carry gesture state
 * from ACTION_DOWN to later MOVE events. The listener is called without a null check, so it must
 * be set before the first touch lands on the bitmap.
 */
package neev.graffiti.nameart.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import neev.graffiti.nameart.R;

/**
 * A movable bitmap drawn through a matrix. It starts centred in the view, scaled to half the
 * view's width. In edit mode a frame is drawn around it, with the delete handle centred on the
 * frame's top-left corner and the scale-and-rotate handle on its bottom-right corner. A touch on
 * the bitmap brings the view to the front (onTop), reports onEdit and drags it; a touch anywhere
 * else is left to the views below.
 */
public class StickerView extends View {
    /**
     * Chosen on ACTION_DOWN: DRAG translates, ZOOM scales and rotates about the bitmap's centre,
     * and NONE ignores MOVE events.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /**
     * Package-private so Sticker can replace it directly; while it is null nothing is drawn and
     * touches pass through.
     */
    Bitmap bitmap;
    boolean isInEdit = false;
    private final Matrix matrix = new Matrix();
    private final Bitmap deleteBitmap, resizeBitmap;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void SetStickBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before layout the width is 0, which would give a scale of 0, so placing waits for
        // onSizeChanged.
        if (getWidth() > 0) {
            place();
        }
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places only on the first size (oldw 0), so a later resize keeps the user's move, scale
        // and rotation.
        if (bitmap != null && oldw == 0) {
            place();
        }
    }

    private void place() {
        // Example: a view 1080 wide and a bitmap 540 wide give scale 1080 / 2 / 540 = 1, then x
        // offset (1080 - 540) / 2 = 270. The same scale on both axes keeps the aspect ratio.
        float scale = getWidth() / 2f / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    /**
     * The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // Flat x,y pairs, so one mapPoints call moves all four corners; callers read c[0..1] as
        // top-left and c[4..5] as bottom-right.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first to close the outline, which
                // follows any rotation because the corners are mapped.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // Offsetting by half the handle size centres it on the corner, matching the square
            // that onHandle tests.
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() / 2f, c[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(resizeBitmap, c[4] - resizeBitmap.getWidth() / 2f, c[5] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    private static boolean onHandle(float x, float y, float cx, float cy, Bitmap handle) {
        // An axis-aligned square in view coordinates that does not turn with the sticker; for
        // example, a 48-pixel handle accepts touches within 24 pixels of its corner on each axis.
        return Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // The inverse matrix turns the test against a rotated, scaled rectangle into a plain
        // bounds check in bitmap pixels.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested first and only in edit mode, so a hit on a corner wins where
                // a handle overlaps the bitmap; delete returns at once without setting a mode.
                if (isInEdit && onHandle(x, y, c[0], c[1], deleteBitmap)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (isInEdit && onHandle(x, y, c[4], c[5], resizeBitmap)) {
                    mode = ZOOM;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    bringToFront();
                    operationListener.onTop(this);
                    operationListener.onEdit(this);
                } else {
                    // Returning false on DOWN means no later events of this gesture reach this
                    // view, so views below get them.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // scaled by the change of the finger's distance from the centre, rotated by
                    // the change of its angle around it
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Example: the finger moves from 100 to 150 pixels from the centre, giving
                    // scale 1.5, and its angle goes from 0 to 90 degrees, giving a 90-degree turn.
                    // Each step is measured against the previous event, so the steps compound.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    double degrees = Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate((float) degrees, centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Saved after every handled event, so DOWN sets the start point and each MOVE is measured
        // from the one before.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
