/*
 * Clears the pressed state of the fragment's content layout once a touch ends or is cancelled,
 * then passes every event on to the gesture detector and returns its result.
 */
package app.subscription2

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.jalvevio.fragment.AppModeConfigEntranceFragment

class AppModeTouchListener(
    private val fragment: AppModeConfigEntranceFragment,
    private val detector: GestureDetector
) : View.OnTouchListener {

    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean {
        val action = event!!.getAction()
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fragment.binding.contentLayout.setPressed(false)
        }
        return detector.onTouchEvent(event)
    }
}
