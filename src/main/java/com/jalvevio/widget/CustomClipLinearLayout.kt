/*
 * Rounds the corners of a LinearLayout, optionally strokes a border, draws a foreground drawable
 * and caps its measured size. A single radius attribute turns on outline clipping through
 * LinearOutlineProvider. Without one, four per-corner radii are read, and draw and dispatchDraw
 * clip the canvas to clipPath instead. onSizeChanged rebuilds clipPath and borderPath from the new
 * size, clamping each radius to half the shorter side, so neither path exists before the first
 * size change. dispatchDraw strokes borderPath over the children in the colour for the current
 * drawable state, and the drawable callbacks keep the foreground's state, hotspot and bounds in
 * step.
 */
package com.jalvevio.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.jalvevio.R
import app.ui.callbacks.LinearOutlineProvider
import kotlin.math.min

@SuppressLint("CustomViewStyleable")
class CustomClipLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * Per-corner radii in pixels, ordered top-left, top-right, bottom-right, bottom-left. This
     * matches the order onSizeChanged passes to addRoundRect and follows when tracing borderPath.
     */
    val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f)
    /**
     * -1 means no single radius was given. In that case draw and dispatchDraw clip the canvas with
     * a path; otherwise outline clipping is used.
     */
    var cornerRadius = -1f
    /**
     * Rebuilt in onSizeChanged and null until the first size change, so no path clipping happens
     * before then.
     */
    var clipPath: Path? = null
    private var borderPath: Path? = null

    private val strokePaint: Paint
    private val strokeColor: ColorStateList?
    private val strokeWidth: Float
    /**
     * Extra pixels the border is pulled in from each edge, added to half the stroke width.
     */
    private val borderInset: Int
    /**
     * maxHeight and maxWidth are pixel caps applied in onMeasure; 0 leaves the parent's size
     * untouched.
     */
    private val maxHeight: Int
    private var maxWidth: Int
    /**
     * Painted after the view's own content in draw, and kept in sync by the drawable callbacks
     * below.
     */
    private var foregroundDrawable: Drawable? = null

    init {
        // Values are read by position in the CustomClipView styleable, and the array is recycled
        // once all of them have been read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomClipView, 0, 0)
        strokeColor = ta.getColorStateList(5)
        strokeWidth = ta.getDimensionPixelSize(7, 0).toFloat()
        cornerRadius = ta.getDimensionPixelSize(0, -1).toFloat()
        // Without a single radius, each corner is read separately with a default of 0. With one,
        // every corner gets that value and the outline provider does the clipping, so the path
        // clipping in draw is skipped.
        if (cornerRadius == -1f) {
            cornerRadii[0] = ta.getDimensionPixelSize(3, 0).toFloat()
            cornerRadii[1] = ta.getDimensionPixelSize(4, 0).toFloat()
            cornerRadii[2] = ta.getDimensionPixelSize(2, 0).toFloat()
            cornerRadii[3] = ta.getDimensionPixelSize(1, 0).toFloat()
        } else {
            cornerRadii.fill(cornerRadius)
            if (cornerRadius == -1f) {
                clipToOutline = false
            } else {
                clipToOutline = true
                outlineProvider = LinearOutlineProvider(this)
            }
        }
        borderInset = ta.getDimensionPixelSize(6, 0)
        maxWidth = ta.getDimensionPixelSize(10, 0)
        maxHeight = ta.getDimensionPixelSize(9, 0)
        // setWillNotDraw(false) makes the framework call draw, where the foreground is painted,
        // instead of going straight to dispatchDraw. The callback lets the drawable's
        // invalidations reach this view.
        ta.getDrawable(8)?.let {
            foregroundDrawable = it
            it.callback = this
            setWillNotDraw(false)
        }
        ta.recycle()
        strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    /**
     * Returning false lets the framework skip an offscreen layer when alpha is applied, so each
     * child is faded on its own.
     */
    override fun hasOverlappingRendering(): Boolean = false

    /**
     * Children are drawn inside the path clip, and the canvas is restored before the border is
     * stroked, so the border is not clipped and lies over the children. getColorForState falls
     * back to the list's default colour when no state matches.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val isClipped = cornerRadius == -1f && clipPath != null
        if (isClipped) {
            canvas.save()
            canvas.clipPath(clipPath!!)
        }
        super.dispatchDraw(canvas)
        if (isClipped) canvas.restore()
        if (strokeColor != null && borderPath != null) {
            canvas.save()
            strokePaint.strokeWidth = strokeWidth
            val color = strokeColor.getColorForState(drawableState, strokeColor.defaultColor)
            // A zero stroke width draws nothing, although the colour is still resolved.
            if (strokeWidth > 0f) {
                strokePaint.color = color
                canvas.drawPath(borderPath!!, strokePaint)
            }
            canvas.restore()
        }
    }

    /**
     * Clips background, content and foreground to clipPath when per-corner radii are in use.
     * dispatchDraw, reached through super.draw, applies the same clip again for the children.
     */
    override fun draw(canvas: Canvas) {
        val isClipped = cornerRadius == -1f && clipPath != null
        if (isClipped) {
            canvas.save()
            canvas.clipPath(clipPath!!)
        }
        super.draw(canvas)
        // The foreground is painted after super.draw so it covers the children, and inside the
        // clip so its corners are rounded too.
        foregroundDrawable?.draw(canvas)
        if (isClipped) canvas.restore()
    }

    /**
     * Passes the touch position to the foreground so hotspot-aware drawables react at that point.
     */
    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        foregroundDrawable?.setHotspot(x, y)
    }

    /**
     * Pushes the view's state, such as pressed or focused, to a stateful foreground. The returned
     * change flag is not used.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        foregroundDrawable?.let { d ->
            if (d.isStateful) d.state = drawableState
        }
    }

    override fun getForeground(): Drawable? = foregroundDrawable

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        foregroundDrawable?.jumpToCurrentState()
    }

    /**
     * Never intercepts, so touch events always go on to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Shrinks each incoming spec size to maxWidth or maxHeight when that cap is positive and
     * smaller, keeping the spec's mode. For example, maxWidth 300 against EXACTLY 500 gives
     * EXACTLY 300. Against UNSPECIFIED with size 0, the range 1..<0 is empty, so 0 is passed on.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        
        val targetWidth = if (maxWidth in 1..<parentWidth) maxWidth else parentWidth
        val targetHeight = if (maxHeight in 1..<parentHeight) maxHeight else parentHeight

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth, widthMode),
            MeasureSpec.makeMeasureSpec(targetHeight, heightMode)
        )

        // Foreground bounds follow the measured size here; onSizeChanged sets them again from the
        // laid-out size.
        foregroundDrawable?.let { d ->
            d.setBounds(0, 0, measuredWidth, measuredHeight)
            invalidate()
        }
    }

    /**
     * Builds both paths from the new size. Radii are clamped to half the shorter side: for w=200
     * and h=100, an 80 px radius becomes 50, so opposite arcs meet instead of overlapping.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        
        val halfW = w.toFloat() / 2f
        val halfH = h.toFloat() / 2f
        val maxRadius = min(halfH, halfW)
        
        val clippedRadii = cornerRadii.clone()
        for (i in clippedRadii.indices) {
            clippedRadii[i] = min(maxRadius, clippedRadii[i])
        }
        
        val newClipPath = Path().apply {
            addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), 
                floatArrayOf(
                    clippedRadii[0], clippedRadii[0],
                    clippedRadii[1], clippedRadii[1],
                    clippedRadii[2], clippedRadii[2],
                    clippedRadii[3], clippedRadii[3]
                ),
                Path.Direction.CW)
        }
        clipPath = newClipPath
        
        // Traces the border clockwise, starting with the top-left arc. Each arc's box is inset by
        // borderInset plus half the stroke, so the stroke, which is centred on the path, stays
        // inside the view. For example, inset 2 and stroke 4 put the path 4 px in from each edge.
        val newBorderPath = Path().apply {
            addArc(
                RectF(
                    borderInset.toFloat() + strokeWidth / 2f,
                    borderInset.toFloat() + strokeWidth / 2f,
                    2f * clippedRadii[0] - (borderInset.toFloat() + strokeWidth / 2f),
                    2f * clippedRadii[0] - (borderInset.toFloat() + strokeWidth / 2f)
                ),
                180f, 90f
            )
            lineTo(w - clippedRadii[1], borderInset.toFloat() + (strokeWidth / 2f))
            arcTo(
                RectF(
                    w - 2f * clippedRadii[1] + (borderInset.toFloat() + strokeWidth / 2f),
                    borderInset.toFloat() + (strokeWidth / 2f),
                    w - (borderInset.toFloat() + strokeWidth / 2f),
                    2f * clippedRadii[1] - (borderInset.toFloat() + strokeWidth / 2f)
                ),
                270f, 90f
            )
            arcTo(
                RectF(
                    w - 2f * clippedRadii[2] + (borderInset.toFloat() + strokeWidth / 2f),
                    h - 2f * clippedRadii[2] + (borderInset.toFloat() + strokeWidth / 2f),
                    w - (borderInset.toFloat() + strokeWidth / 2f),
                    h - (borderInset.toFloat() + strokeWidth / 2f)
                ),
                0f, 90f
            )
            lineTo(clippedRadii[3], h - (strokeWidth / 2f + borderInset.toFloat()))
            arcTo(
                RectF(
                    borderInset.toFloat() + strokeWidth / 2f,
                    h - 2f * clippedRadii[3] + (borderInset.toFloat() + strokeWidth / 2f),
                    2f * clippedRadii[3] - (borderInset.toFloat() + strokeWidth / 2f),
                    h - (borderInset.toFloat() + strokeWidth / 2f)
                ),
                90f, 90f
            )
            // close() joins the bottom-left arc back to the start point, which forms the left
            // edge.
            close()
        }
        borderPath = newBorderPath
        
        foregroundDrawable?.let { d ->
            d.setBounds(0, 0, w, h)
            invalidate()
        }
    }

    /**
     * Detaches the old foreground, clearing its callback and scheduled frames, before adopting the
     * new one. The new drawable is sized to the current view and given the view's state.
     */
    override fun setForeground(drawable: Drawable) {
        if (foregroundDrawable != drawable) {
            foregroundDrawable?.let { old ->
                old.callback = null
                unscheduleDrawable(old)
            }
            foregroundDrawable = drawable
            drawable.let { d ->
                d.setBounds(0, 0, width, height)
                setWillNotDraw(false)
                d.callback = this
                if (d.isStateful) d.state = drawableState
            } ?: setWillNotDraw(true)
            invalidate()
        }
    }

    /**
     * Takes a pixel cap; requestLayout makes onMeasure apply it on the next pass.
     */
    fun setMaxWidth(width: Int) {
        maxWidth = width
        requestLayout()
    }

    /**
     * Makes this view accept invalidations and scheduled animation frames from the foreground.
     */
    override fun verifyDrawable(who: Drawable): Boolean =
        super.verifyDrawable(who) || who == foregroundDrawable
}
