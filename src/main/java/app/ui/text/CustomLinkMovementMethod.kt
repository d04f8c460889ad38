/*
 * Tints the link under a finger while it is pressed, then hands each event on to the base link
 * handling. On a down event it maps the touch point to a character offset, takes the first URLSpan
 * at that offset in the builder of parsed spans, and colours that range in the shown spannable. On
 * up or cancel it recolours every link with the normal colour, so both texts must share character
 * offsets.
 */
package app.ui.text

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class CustomLinkMovementMethod(val pressedColor: Int, val linkColor: Int, val builder: SpannableStringBuilder, val spanned: Spanned) : LinkMovementMethod() {
    override fun onTouchEvent(view: TextView?, spannable: Spannable?, event: MotionEvent?): Boolean {
        // With equal colours there is nothing to tint, so only the base handling runs.
        if (this.pressedColor == this.linkColor) {
            return super.onTouchEvent(view, spannable, event)
        }
        val action = event?.action
        // Action 0 is down, 1 is up and 3 is cancel; other actions, such as move, change no
        // colour.
        if (action == null || action != 0) {
            if (action == 1 || action == 3) {
                val spannedLength = this.spanned.length
                val urlSpans = this.builder.getSpans(0, spannedLength, URLSpan::class.java)
                for (span in urlSpans) {
                    applyLinkColor(this.builder, spannable, span, this.linkColor)
                }
            }
        } else {
            val tappedX = event!!.x.toInt()
            val tappedY = event.y.toInt()
            // Turns view coordinates into layout coordinates. For x=50, left padding 10 and
            // scrollX 0, the horizontal position is 40.
            val startX = tappedX - view!!.totalPaddingLeft
            val startY = tappedY - view.totalPaddingTop
            val scrollX = view.scrollX + startX
            val scrollY = view.scrollY + startY
            val topLayout = view.layout
            if (topLayout != null) {
                val line = topLayout.getLineForVertical(scrollY)
                val offset = topLayout.getOffsetForHorizontal(line, scrollX.toFloat())
                val urlSpans2 = this.builder.getSpans(offset, offset, URLSpan::class.java)
                val firstSpan: URLSpan? = if (urlSpans2 != null && urlSpans2.isNotEmpty()) urlSpans2[0] else null
                if (firstSpan != null) {
                    applyLinkColor(this.builder, spannable, firstSpan, this.pressedColor)
                }
            }
        }
        return super.onTouchEvent(view, spannable, event)
    }

}
