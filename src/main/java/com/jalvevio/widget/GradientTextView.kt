/*
 * Fills a TextView's text with a vertical gradient between two colours read from attributes.
 * updateGradient sets a four-stop shader whenever layout reports a change.
 * setGradientColorsTwoLines posts a six-stop variant with one blend per line of text.
 */
package com.jalvevio.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalvevio.R

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs, 0) {

    /**
     * These defaults match the fallbacks used in init.
     */
    private var startColor: Int = Color.parseColor("#99FFFFFF")
    private var endColor: Int = Color.WHITE

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        startColor = ta.getColor(1, Color.parseColor("#99FFFFFF"))
        endColor = ta.getColor(0, Color.WHITE)
        ta.recycle()
    }

    /**
     * Deferred with post so it runs later on the UI thread, usually after layout. At zero size it
     * does nothing.
     */
    fun setGradientColorsOneLines() {
        post { updateGradient() }
    }

    fun setGradientColorsTwoLines() {
        post {
            if (width != 0 && height != 0) {
                // With null positions, the six colours are evenly spaced at 0, 0.2, 0.4, 0.6, 0.8
                // and 1, giving two start-to-end blends. A later layout pass with changed set
                // replaces this with updateGradient's four-stop shader.
                paint.shader = LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(startColor, startColor, endColor, startColor, endColor, endColor),
                    null,
                    Shader.TileMode.CLAMP
                )
                invalidate()
            }
        }
    }

    fun updateGradient() {
        if (width == 0 || height == 0) return
        // Stops sit at 0, 1/3, 2/3 and 1: the top third stays startColor, the middle third blends,
        // and the bottom third is endColor.
        paint.shader = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            intArrayOf(startColor, startColor, endColor, endColor),
            null,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) updateGradient()
    }
}
