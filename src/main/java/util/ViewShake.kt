package util

import android.animation.AnimatorInflater
import android.view.View
import com.jalvevio.R

/**
 * Shakes the view sideways (animator/shake) the given number of times, one after another.
 */
fun View.shake(times: Int) {
    // Ends the chain; zero or negative shakes nothing.
    if (times <= 0) return
    val animator = AnimatorInflater.loadAnimator(context, R.animator.shake)
    animator.setTarget(this)
    animator.addListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator) {
            // The next shake starts only when this one ends, so times = 3 gives three in a row.
            shake(times - 1)
        }
    })
    animator.start()
}
