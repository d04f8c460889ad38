package com.jalvevio.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * The boost button's animation view (layout merge_boost_lottie_view): tells a listener when its
 * pressed state changes.
 */
class PressedLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LottieAnimationView(context, attrs) {

    private var onPressedListener: ((Boolean) -> Unit)? = null

    fun setOnPressedListener(listener: ((Boolean) -> Unit)?) {
        onPressedListener = listener
    }

    override fun setPressed(pressed: Boolean) {
        // Compared before super updates isPressed, so the listener hears only real changes, not
        // repeated calls with the same value.
        val changed = pressed != isPressed
        super.setPressed(pressed)
        if (changed) onPressedListener?.invoke(pressed)
    }
}
