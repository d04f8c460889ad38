package util

import android.view.View

/**
 * Consumes a long press so that nothing (selection, paste menu) follows it.
 */
class DisabledLongClickListener : View.OnLongClickListener {
    /**
     * Returning true marks the long press as consumed, so default handling is skipped.
     */
    override fun onLongClick(v: View?): Boolean = true
}
