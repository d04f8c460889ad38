/*
 * Draws a row of equal segments that fill one after another, animating the current one over time.
 * setProgress records a start time and posts a runnable that invalidates about every 16 ms until
 * the current segment is full. On each draw, getSegmentProgress reports full for earlier segments,
 * elapsed time over duration for the current one and empty for later ones. Segment order follows
 * the view's layout direction.
 */
package com.jalvevio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class GuideProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs, 0) {

    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private var currentStep = IDLE_STATE
    private var startTime: Long = 0L
    /**
     * Each step passed to setProgress must be a valid index into segmentDurations, because the
     * redraw runnable reads that entry.
     */
    var segmentCount = 4
    private val segmentGap = 10.0f
    private val bounds = RectF()
    var segmentDurations = intArrayOf(1800, 1800, 5800, 1600)
    private val handler = Handler(Looper.getMainLooper())
    private var progressRunnable: Runnable? = null

    init {
        val bgColor = Color.parseColor("#2EEBEBF5")
        val progressColor = Color.parseColor("#FF22E569")
        backgroundPaint = Paint().apply { color = bgColor }
        progressPaint = Paint().apply { color = progressColor }
    }

    /**
     * For example, with currentStep 2 and a 5800 ms duration, 2900 ms after setProgress segment 2
     * returns 0.5. Segments 0 and 1 return 1, and segment 3 returns 0.
     */
    private fun getSegmentProgress(segmentIndex: Int): Float {
        return when {
            currentStep > segmentIndex -> 1.0f
            currentStep == segmentIndex -> {
                val elapsed = SystemClock.elapsedRealtime() - startTime
                minOf(1.0f, elapsed * 1.0f / segmentDurations[segmentIndex])
            }
            else -> 0.0f
        }
    }

    fun setProgress(step: Int) {
        startTime = SystemClock.elapsedRealtime()
        currentStep = step
        // Cancels the previous runnable so only one redraw loop runs at a time.
        progressRunnable?.let { handler.removeCallbacks(it) }
        // Redraws about every frame (16 ms) until the current segment is full.
        progressRunnable = object : Runnable {
            override fun run() {
                invalidate()
                if (getSegmentProgress(currentStep) < 1.0f) handler.postDelayed(this, 16L)
            }
        }
        handler.post(progressRunnable!!)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val totalWidth = width.toFloat()
        // Gaps sit only between segments. For example, width 430, gap 10 and 4 segments give (430
        // - 30) / 4 = 100 px each, with lefts at 0, 110, 220 and 330.
        val segmentWidth = (totalWidth - segmentGap * (segmentCount - 1)) / segmentCount
        // 1 is View.LAYOUT_DIRECTION_RTL. In that case segment 0 is placed at the right end and
        // fills leftward.
        val isRtl = layoutDirection == 1

        for (i in 0 until segmentCount) {
            val segmentIndex = if (isRtl) segmentCount - 1 - i else i
            val left = if (isRtl) {
                totalWidth - (segmentIndex + 1) * segmentWidth - segmentIndex * segmentGap
            } else {
                segmentIndex * (segmentWidth + segmentGap)
            }
            val right = left + segmentWidth
            val bottom = height.toFloat()

            bounds.set(left, 0f, right, bottom)
            canvas.drawRect(bounds, backgroundPaint)

            val progress = getSegmentProgress(segmentIndex)
            // Progress below 1% draws nothing over the background.
            if (progress > 0.01f) {
                if (isRtl) {
                    val progressLeft = right - (right - left) * progress
                    bounds.set(progressLeft, 0f, right, bottom)
                } else {
                    val progressRight = left + (right - left) * progress
                    bounds.set(left, 0f, progressRight, bottom)
                }
                canvas.drawRect(bounds, progressPaint)
            }
        }
    }

    companion object {
        const val IDLE_STATE = 0
    }
}
