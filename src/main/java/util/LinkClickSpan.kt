package util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import span.LinkedText

/**
 * Runs onClick when the marked text is tapped; the text keeps the color of its LinkedText, with no underline.
 */
class LinkClickSpan(private val onClick: () -> Unit, private val linkedText: LinkedText) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClick.invoke()
    }

    /**
     * Skips super, so neither the theme's link color nor the underline is applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkedText.color
        ds.isUnderlineText = false
    }
}
