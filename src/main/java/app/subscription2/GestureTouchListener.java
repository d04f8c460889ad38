/*
 * Lets a view's raw touch stream drive a GestureDetector by adapting the detector to
 * View.OnTouchListener.
 */
package app.subscription2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// Forwards touch events to the gesture detector.
public final class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's return value becomes the consumed flag, so events it does not handle
        // remain available to the view's other handling.
        return detector.onTouchEvent(motionEvent);
    }
}
