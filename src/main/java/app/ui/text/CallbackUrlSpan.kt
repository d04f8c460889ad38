/*
 * A click span for links parsed from HTML. A click hands the link's visible text and its URL to an
 * optional callback, then reports the click to analytics. Drawing keeps the paint's colour unless
 * a non-zero colour is given, and drops the underline.
 */
package app.ui.text

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CallbackUrlSpan(private val onLinkClick: ((String, String) -> Unit)?, private val text: SpannableStringBuilder, private val start: Int, private val end: Int, private val urlSpan: URLSpan, private val color: Int) : ClickableSpan() {
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (onLinkClick != null) {
            // Reads the label from the builder between the stored offsets, so those offsets must
            // still match that builder.
            val text = this.text.subSequence(this.start, this.end).toString()
            this.onLinkClick.invoke(text, this.urlSpan.url)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun updateDrawState(paint: TextPaint) {
        val color = this.color
        if (color != 0) {
            paint.setColor(color)
        }
        paint.isUnderlineText = false
    }
}
