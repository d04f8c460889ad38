package com.jalvevio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.android.material.color.MaterialColors

/**
 * Thin page-load bar: fills [progress] (0..1) of its width from the left. Animated by the screens
 * through ObjectAnimator on "progress".
 */
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Falls back to 0xFF2196F3 when the theme has no colorPrimary.
        color = MaterialColors.getColor(context, androidx.appcompat.R.attr.colorPrimary, 0xFF2196F3.toInt())
    }

    var progress: Float = 0f
        set(value) {
            // Clamped so the bar never draws past its width or backwards. For example, 0.4 on a
            // 500 px view fills 200 px.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width * progress, height.toFloat(), paint)
    }
}
