package app.subscription2

import android.view.View

/**
 * Layout change listener for a [SubscriptionFragment] that shows the divider
 * "two" while the visible sign-in entry reaches into the area of text "seven".
 */
class SubscriptionLayoutListener(private val fragment: SubscriptionFragment) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val b = fragment.binding
        // The divider shows only when the sign-in entry's top lies above the bottom edge of
        // textSeven and the entry is not GONE.
        if (b.subscriptionSignIn.top < b.textSeven.top + b.textSeven.height
            && b.subscriptionSignIn.visibility != View.GONE
        ) {
            b.dividerTwo.visibility = View.VISIBLE
        } else {
            b.dividerTwo.visibility = View.GONE
        }
    }
}
