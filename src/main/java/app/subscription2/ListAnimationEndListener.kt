package app.subscription2

import android.view.View
import android.view.animation.Animation

/**
 * Once the plan list has slid in, the page behind it (the list's parent) plays its exit animation.
 */
internal class ListAnimationEndListener(
    private val fragment: SubscriptionFragment,
    private val parentAnimation: Animation,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    /**
     * The parent is looked up when the slide ends. If it is not a View, no exit animation plays.
     */
    override fun onAnimationEnd(animation: Animation) {
        (fragment.binding.contentLayout.parent as? View)?.startAnimation(parentAnimation)
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
