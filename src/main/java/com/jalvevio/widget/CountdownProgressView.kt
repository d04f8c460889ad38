/*
 * Draws a circular countdown with a black ring, a shrinking coloured arc, a small downward
 * triangle at the bottom edge, and the remaining time as mm:ss. Progress is derived on each draw
 * from endTimeMillis on the elapsedRealtime clock and totalSeconds. The ticker invalidates every
 * 16 ms until the end time passes. Once fewer than half of the total seconds remain, the arc and
 * triangle switch from the green gradient to red. The gradient and triangle are built from the
 * view size on the first draw and then reused.
 */
package com.jalvevio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import app.boost.core2.DeviceUtils
import java.util.Locale

class CountdownProgressView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {
    val ringPaint = Paint()
    val progressPaint = Paint()
    val alertPaint = Paint()
    val textPaint = Paint()
    val ringStrokeWidth = DeviceUtils.dpToPx(context, 16f).toFloat()
    val textRectOffset = DeviceUtils.dpToPx(context, 6f)
    val arrowFillPaint = Paint()
    val arrowRedPaint = Paint()
    val arrowHalfWidth = DeviceUtils.dpToPx(context, 22f) / 2f
    val arrowHeight = DeviceUtils.dpToPx(context, 14f).toFloat()
    /**
     * The default of 1 keeps the progress division away from zero.
     */
    var totalSeconds: Int = 1
    var endTimeMillis: Long = 1
    val gradientColors: IntArray = intArrayOf(
        Color.parseColor("#8BDE82"),
        Color.parseColor("#049648")
    )
    val gradientPositions: FloatArray = floatArrayOf(0f, 1f)
    var gradient: LinearGradient? = null
    val arcBounds: RectF = RectF()
    var arrowPath: Path? = null
    /** Redraws about every frame (16 ms) until the end time has passed, then runs the listener once. */
    val ticker: Runnable = object : Runnable {
        override fun run() {
            if (endTimeMillis < SystemClock.elapsedRealtime()) listener?.invoke()
            else { invalidate(); postDelayed(this, 16L) }
        }
    }
    /**
     * Its return value is ignored by the ticker.
     */
    var listener: (() -> Any?)? = null

    init {
        val progressStrokeWidth = DeviceUtils.dpToPx(context, 12f).toFloat()
        // The 44sp size is truncated to whole pixels.
        val textSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 44f, context.resources.displayMetrics)
                .toInt().toFloat()

        ringPaint.setStyle(Paint.Style.STROKE)
        ringPaint.setStrokeWidth(ringStrokeWidth)
        ringPaint.setAntiAlias(true)
        ringPaint.setColor(Color.BLACK)
        ringPaint.setStrokeCap(Paint.Cap.ROUND)

        progressPaint.setStyle(Paint.Style.STROKE)
        progressPaint.setStrokeWidth(progressStrokeWidth)
        progressPaint.setAntiAlias(true)
        progressPaint.setStrokeCap(Paint.Cap.ROUND)

        alertPaint.setStyle(Paint.Style.STROKE)
        alertPaint.setStrokeWidth(progressStrokeWidth)
        alertPaint.setAntiAlias(true)
        alertPaint.setStrokeCap(Paint.Cap.ROUND)
        alertPaint.setColor(Color.RED)

        textPaint.setColor(Color.WHITE)
        textPaint.setTextSize(textSize)
        textPaint.setTextAlign(Paint.Align.CENTER)
        textPaint.setAntiAlias(true)
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))

        arrowFillPaint.setStyle(Paint.Style.FILL)
        arrowFillPaint.setAntiAlias(true)
        // The triangle uses the gradient's last, darker green.
        arrowFillPaint.setColor(gradientColors.get(gradientColors.size - 1))
        arrowRedPaint.setStyle(Paint.Style.FILL)
        arrowRedPaint.setAntiAlias(true)
        arrowRedPaint.setColor(Color.RED)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = getWidth()
        val height = getHeight()

        val centerX = width / 2f
        val centerY = height / 2f
        // The radius comes from the width alone, inset by half the ring stroke so the stroke stays
        // inside the view.
        val radius = (width / 2f) - (ringStrokeWidth / 2f)

        // The vertical gradient runs from light green at the top to dark green at the bottom,
        // using the height at first draw; later size changes do not rebuild it.
        if (gradient == null) {
            gradient = LinearGradient(
                0f, 0f, 0f, getHeight().toFloat(),
                gradientColors, gradientPositions,
                Shader.TileMode.CLAMP
            )
            progressPaint.setShader(gradient)
        }

        // A down-pointing triangle 22dp wide and 14dp tall, centred, with its tip on the bottom
        // edge.
        if (arrowPath == null) {
            val left = centerX - arrowHalfWidth
            val top = height - arrowHeight
            val right = centerX + arrowHalfWidth
            val bottom = height.toFloat()
            val path = Path()
            path.moveTo(left, top)
            path.lineTo(right, top)
            path.lineTo(centerX, bottom)
            path.lineTo(left, top)
            arrowPath = path
        }

        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)

        canvas.drawArc(arcBounds, -90f, 360f, false, ringPaint)

        // With a quarter of the time left (progress 0.25), sweep is 270 and start is (270 + 270) %
        // 360 = 180, so a 90-degree arc runs from the left to the top; at progress 1 it is a full
        // circle starting at the top.
        val startAngle =
            ((1f - this.progress) * 180f * 2f + 270f) % 360f
        val sweep = 180f * 2f * (1f - this.progress)
        // Integer division: with 61 total seconds the threshold is 30, so red starts at 29 seconds
        // left.
        if (this.remainingSeconds < totalSeconds / 2) {
            canvas.drawPath(arrowPath!!, arrowRedPaint)
            canvas.drawArc(arcBounds, startAngle, 360f - sweep, false, alertPaint)
        } else {
            canvas.drawPath(arrowPath!!, arrowFillPaint)
            canvas.drawArc(arcBounds, startAngle, 360f - sweep, false, progressPaint)
        }

        // The baseline sits one descent plus 6dp below the centre.
        val textRect = (centerY + textPaint.descent()) + textRectOffset
        val countdownTxt = this.countdownTxt
        canvas.drawText(countdownTxt, centerX, textRect, textPaint)
    }

    private val countdownTxt: String
        get() {
            // Negative remaining time shows 00:00; 125 seconds shows 02:05.
            val min = if (remainingSeconds > 0) (remainingSeconds / 60) else 0
            val sec = if (remainingSeconds > 0) (remainingSeconds % 60) else 0
            return String.format(Locale.ENGLISH, "%02d:%02d", min, sec)
        }

    private val progress: Float
        get() {
            // Gives the fraction of the total still left: 15000 ms left of 60 seconds gives 0.25,
            // and it goes negative after the end time.
            return (1f * (endTimeMillis - SystemClock.elapsedRealtime())) / totalSeconds / 1000f
        }

    val remainingSeconds: Int
        get() {
            // Truncates toward zero, so 1999 ms gives 1 and -500 ms gives 0.
            return ((endTimeMillis - SystemClock.elapsedRealtime()) / 1000).toInt()
        }
}
