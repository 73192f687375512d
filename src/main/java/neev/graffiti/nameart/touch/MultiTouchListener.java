/*
 * Changes the view's translation, scale and rotation properties rather than drawing anything. Down
 * and pointer changes copy the finger positions and the view's current values into the fields.
 * Each MOVE then sets absolute values from that copy, so rounding errors do not build up across
 * events. The fields hold one gesture, so a listener shared by views touched at once would mix
 * their starting values.
 */
package neev.graffiti.nameart.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales and rotates it about its centre with two.
 * Each change in the number of fingers starts the gesture again from the view's current state, so
 * lifting one of two fingers does not make the view jump.
 */
public class MultiTouchListener implements View.OnTouchListener {

    float downX, downY, startTx, startTy;
    float startDist, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The points are taken in the parent's frame, which does not move, scale or turn with the
        // view.
        MotionEvent e = MotionEvent.obtain(event);
        // A copy is transformed so the caller's event keeps its own coordinates; the copy is
        // recycled at the end.
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // a and b are the first two pointers that stay down.
                int up = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
                // Example: with three fingers and index 1 lifting, up = 1, a = 0 and b = 2; if
                // index 0 lifts, a = 1 and b = 2; on a down, up = -1, a = 0 and b = 1.
                int a = up == 0 ? 1 : 0;
                int b = up == a + 1 ? a + 2 : a + 1;
                downX = e.getX(a);
                downY = e.getY(a);
                startTx = view.getTranslationX();
                startTy = view.getTranslationY();
                // With one finger left there is no pointer b, so only the drag start is reset and
                // the two-finger values are left as they were.
                if (b < e.getPointerCount()) {
                    startDist = distance(e, a, b);
                    startAngle = angle(e, a, b);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    // Example: fingers 10 pixels apart at the start and 20 now, with start scale
                    // 1, give scale 2; a pair turning from pointing right to pointing down adds 90
                    // degrees.
                    float scale = startScale * distance(e, 0, 1) / startDist;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(e, 0, 1) - startAngle);
                } else {
                    // downX was taken again at the last pointer change, so the drag continues from
                    // the view's current place.
                    view.setTranslationX(startTx + e.getX(0) - downX);
                    view.setTranslationY(startTy + e.getY(0) - downY);
                }
                break;
            default:
                break;
        }
        e.recycle();
        return true;
    }

    private float distance(MotionEvent e, int a, int b) {
        return (float) Math.hypot(e.getX(b) - e.getX(a), e.getY(b) - e.getY(a));
    }

    private float angle(MotionEvent e, int a, int b) {
        return (float) Math.toDegrees(Math.atan2(e.getY(b) - e.getY(a), e.getX(b) - e.getX(a)));
    }
}
