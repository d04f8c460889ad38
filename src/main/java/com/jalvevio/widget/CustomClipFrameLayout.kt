/*
 * Rounds the corners of a FrameLayout, optionally caps its measured width, strokes its edge in a
 * state-dependent colour and paints a foreground drawable inside the rounded area. init reads the
 * attributes, and onSizeChanged builds clipPath and strokePath from radii clamped to half the
 * shorter side; draw and dispatchDraw then clip and stroke. Matching radii are stored in
 * cornerRadius and clipped through the view outline, while -1 marks differing radii that need the
 * canvas clip. applyCornerRadii and setMaxWidth change the shape and the width cap at runtime.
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
import android.widget.FrameLayout
import app.ui.callbacks.FrameClipOutlineProvider
import com.jalvevio.R
import java.util.Arrays

/**
 * 自定义可裁剪的FrameLayout
 */
@SuppressLint("CustomViewStyleable")
class CustomClipFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
	/**
	 * 连续的圆角
	 */
	var cornerRadius = -1.0f
	/**
	 * Radii in the order leftTop, rightTop, rightBottom, leftBottom, stored unclamped;
	 * onSizeChanged clamps a copy.
	 */
	val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f)
	
	/**
	 * 描边颜色
	 */
	val strokeColors: ColorStateList?
	
	/**
	 * 描边宽度
	 */
	val strokeWidth: Float
	
	/**
	 * 描边相对于布局外边框的偏移大小
	 */
	val strokeMargin: Int
	/**
	 * Painted by draw() inside the canvas clip, with bounds reset to the view size whenever
	 * measure or size changes.
	 */
	private var foreground: Drawable? = null
	
	/**
	 * 裁剪的路径
	 */
	var clipPath: Path? = null
	
	/**
	 * 描边的路径
	 */
	var strokePath: Path? = null
	
	/**
	 * 最大宽度
	 */
	private var maxWidth: Int
	
	/**
	 * 画笔，颜色描边
	 */
	val strokePaint: Paint
	
	/**
	 * 应用圆角弧度
	 */
	fun applyCornerRadii(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
		cornerRadii[0] = leftTop
		cornerRadii[1] = rightTop
		cornerRadii[2] = rightBottom
		cornerRadii[3] = leftBottom
		// Uses the current size without clamping; strokePath is left as onSizeChanged last built
		// it.
		clipPath = Path()
		clipPath!!.addRoundRect(
			RectF(0f, 0f, this.width.toFloat(), this.height.toFloat()),
			floatArrayOf(
				cornerRadii[0],
				cornerRadii[0],
				cornerRadii[1],
				cornerRadii[1],
				cornerRadii[2],
				cornerRadii[2],
				cornerRadii[3],
				cornerRadii[3],
			),
			Path.Direction.CW
		)
		// (12, 12, 12, 12) gives 12 and enables outline clipping; (12, 12, 0, 0) gives -1, so draw
		// and dispatchDraw clip to clipPath.
		cornerRadius = if (leftTop == rightTop && rightTop == rightBottom && rightBottom == leftBottom) {
			leftTop
		} else {
			-1.0f
		}
		if (cornerRadius == -1f) {
			//圆角不同，无法直接裁剪，先关闭裁剪
			clipToOutline = false
		} else {
			clipToOutline = true
			outlineProvider = FrameClipOutlineProvider(this)
		}
		invalidate()
	}
	
	override fun dispatchDraw(canvas: Canvas) {
		// Only differing radii need this canvas clip; the stroke below comes after restore, so it
		// lies over the children, uncut by clipPath.
		val clip = cornerRadius == -1f && clipPath != null
		if (clip) {
			canvas.save()
			canvas.clipPath(clipPath!!)
		}
		super.dispatchDraw(canvas)
		if (clip) {
			canvas.restore()
		}
		
		//绘制描边
		val strokeColor = strokeColors
		if (strokeColor != null && strokePath != null) {
			canvas.save()
			val paint = strokePaint
			paint.strokeWidth = strokeWidth
			val colorForState = strokeColor.getColorForState(drawableState, strokeColor.defaultColor)
			// The only condition here is a positive width.
			if (strokeWidth > 0f) {
				paint.color = colorForState
				canvas.drawPath(strokePath!!, paint)
			}
			canvas.restore()
		}
	}
	
	override fun draw(canvas: Canvas) {
		// super.draw calls dispatchDraw, so when the radii differ the background, children and
		// foreground all fall inside clipPath.
		val clip = cornerRadius == -1f && clipPath != null
		if (clip) {
			canvas.save()
			canvas.clipPath(clipPath!!)
		}
		super.draw(canvas)
		foreground?.draw(canvas)
		if (clip) {
			canvas.restore()
		}
	}
	
	override fun drawableHotspotChanged(x: Float, y: Float) {
		super.drawableHotspotChanged(x, y)
		foreground?.setHotspot(x, y)
	}
	
	/**
	 * Keeps a stateful foreground in step with pressed, focused and other view states.
	 */
	override fun drawableStateChanged() {
		super.drawableStateChanged()
		if (foreground != null && foreground!!.isStateful) {
			foreground?.state = drawableState
		}
	}
	
	override fun getForeground(): Drawable? = foreground
	
	/**
	 * Returning false lets alpha be applied without an offscreen layer.
	 */
	override fun hasOverlappingRendering(): Boolean = false
	
	override fun jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState()
		foreground?.jumpToCurrentState()
	}
	
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		// Only width is capped and the height spec passes through: maxWidth 240 with an offered
		// 400 measures at 240, while a cap of 0, or one at 400 or above, keeps 400.
		val w = if (maxWidth in 1 until measuredWidth) maxWidth else measuredWidth
		super.onMeasure(
			MeasureSpec.makeMeasureSpec(w, widthMode),
			heightMeasureSpec
		)
		if (foreground != null) {
			foreground!!.setBounds(0, 0, this.measuredWidth, measuredHeight)
			this.invalidate()
		}
	}
	
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		
		//不能超过宽高的一半
		val d = Math.min(h.toFloat() / 2, w.toFloat() / 2)
		// The copy leaves cornerRadii untouched; for w 120 and h 300, d is 60 and a radius of 90
		// is drawn as 60.
		val corner = cornerRadii.copyOf()
		for (i in corner.indices) {
			corner[i] = Math.min(d, corner[i])
		}
		clipPath = Path()
		clipPath!!.addRoundRect(
			RectF(0f, 0f, w.toFloat(), h.toFloat()),
			floatArrayOf(
				corner[0],
				corner[0],
				corner[1],
				corner[1],
				corner[2],
				corner[2],
				corner[3],
				corner[3],
			),
			Path.Direction.CW,
		)
		
		//描边的路径
		strokePath = Path()
		// Half the stroke width plus strokeMargin: width 2 and margin 3 inset the path 4 px, so
		// the stroke's outer edge sits 3 px inside the bounds.
		val strokeOffset = strokeWidth / 2 + strokeMargin
		// Clockwise contour from the top-left arc through the other three corners; close()
		// supplies the left edge, and every arc box is inset by strokeOffset.
		strokePath!!.addArc(RectF(strokeOffset, strokeOffset, corner[0] * 2 - strokeOffset, corner[0] * 2 - strokeOffset), 180f, 90f)
		strokePath!!.lineTo((w - corner[1]).toFloat(), strokeOffset)
		strokePath!!.arcTo(RectF(w - corner[1] * 2 + strokeOffset, strokeOffset, w - strokeOffset, corner[1] * 2 - strokeOffset), 270f, 90f)
		strokePath!!.arcTo(RectF(w - corner[2] * 2 + strokeOffset, h - corner[2] * 2 + strokeOffset, w - strokeOffset, h - strokeOffset), 0f, 90f)
		strokePath!!.lineTo(corner[3], h - strokeOffset)
		strokePath!!.arcTo(RectF(strokeOffset, h - corner[3] * 2 + strokeOffset, corner[3] * 2 - strokeOffset, h - strokeOffset), 90f, 90f)
		strokePath!!.close()
		if (foreground != null) {
			foreground!!.setBounds(0, 0, w, h)
			this.invalidate()
		}
	}
	
	/**
	 * Detaches and unschedules the old drawable so it stops invalidating this view, then enables
	 * draw() and syncs the new drawable's state.
	 */
	override fun setForeground(who: Drawable) {
		if (foreground != who) {
			foreground?.also {
				it.callback = null
				unscheduleDrawable(it)
			}
			foreground = who
			if (who != null) {
				who.setBounds(0, 0, width, height)
				setWillNotDraw(false)
				who.callback = this
				if (who.isStateful) {
					who.state = drawableState
				}
			} else {
				setWillNotDraw(true)
			}
			invalidate()
		}
	}
	
	/**
	 * Takes effect on the next measure pass; onMeasure applies only values of 1 or more, so 0 or
	 * less removes the cap.
	 */
	fun setMaxWidth(maxWidth: Int) {
		this.maxWidth = maxWidth
		requestLayout()
	}
	
	override fun verifyDrawable(who: Drawable): Boolean {
		// Counting the foreground as this view's drawable lets its callbacks invalidate and
		// schedule on this view.
		return super.verifyDrawable(who) || who == foreground
	}
	
	init {
		val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomClipView, 0, 0)
		strokeColors = ta.getColorStateList(5)
		strokeWidth = ta.getDimensionPixelSize(7, 0).toFloat()
		// -1 means no uniform radius, so the four per-corner attributes are read instead.
		cornerRadius = ta.getDimensionPixelSize(0, -1).toFloat()
		if (cornerRadius == -1.0f) {
			cornerRadii[0] = ta.getDimensionPixelSize(3, 0).toFloat()
			cornerRadii[1] = ta.getDimensionPixelSize(4, 0).toFloat()
			cornerRadii[2] = ta.getDimensionPixelSize(2, 0).toFloat()
			cornerRadii[3] = ta.getDimensionPixelSize(1, 0).toFloat()
		} else {
			Arrays.fill(cornerRadii, cornerRadius)
			if (cornerRadius == -1f) {
				//圆角不同，无法直接裁剪，先关闭裁剪
				clipToOutline = false
			} else {
				// A uniform radius is clipped by the outline provider rather than by clipPath.
				clipToOutline = true
				outlineProvider = FrameClipOutlineProvider(this)
			}
		}
		strokeMargin = ta.getDimensionPixelSize(6, 0)
		maxWidth = ta.getDimensionPixelSize(10, 0)
		val foreground = ta.getDrawable(8)
		// Called before layout, so the bounds stay 0 by 0 until onMeasure or onSizeChanged.
		if (foreground != null) {
			setForeground(foreground)
		}
		ta.recycle()
		strokePaint = Paint()
		strokePaint.style = Paint.Style.STROKE
		strokePaint.isAntiAlias = true
	}
}
