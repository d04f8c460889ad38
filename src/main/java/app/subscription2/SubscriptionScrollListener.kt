package app.subscription2

import android.view.View
import app.ui.text.fadeIn

/**
 * Scroll change listener for a [SubscriptionFragment] that fades the subscription title
 * out once the content is scrolled down and back in when it returns to the top.
 */
class SubscriptionScrollListener(private val fragment: SubscriptionFragment) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Any offset above zero counts as dismissed.
        val dismissed = scrollY > 0
        // Acts only when the state flips, so repeated scroll events in the same direction do not
        // restart the fade.
        if (fragment.isDismissed != dismissed) {
            fragment.isDismissed = dismissed
            if (dismissed) {
                // scrolled down: hide the title
                if (fragment.binding.svSubscriptionTitle.alpha != 0f) {
                    fragment.binding.svSubscriptionTitle.clearAnimation()
                    val tv = fragment.binding.svSubscriptionTitle
                    tv.visibility = View.VISIBLE
                    tv.alpha = 1f
                    tv.animate().alpha(0f).setDuration(150)
                        .withEndAction { tv.alpha = 0f }
                        .start()
                }
            } else {
                // scrolled to top: show the title
                if (fragment.binding.svSubscriptionTitle.alpha != 1f) {
                    fragment.binding.svSubscriptionTitle.clearAnimation()
                    fragment.binding.svSubscriptionTitle.fadeIn(1)
                }
            }
        }
    }
}
