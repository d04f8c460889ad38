/*
 * Maps touch gestures onto the fragment's content layout: a held press shows it as pressed, and a
 * tap fires its click.
 */
package app.subscription2

import android.view.GestureDetector
import android.view.MotionEvent
import com.jalvevio.fragment.AppModeConfigEntranceFragment

class AppModeGestureListener(
    private val fragment: AppModeConfigEntranceFragment
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
        fragment.binding.contentLayout.isPressed = true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // The tap goes through performClick, so the layout's own click listener handles it.
        fragment.binding.contentLayout.performClick()
        return true
    }
}
