/*
 * Lays out children as a ConstraintLayout while rounding its corners, optionally capping its
 * measured width and height, stroking its edge in a state-dependent colour and painting a
 * foreground drawable inside the rounded area. init reads the attributes, and onSizeChanged turns
 * the radii into clipPath and strokePath, which draw and dispatchDraw then use. When all four
 * radii match, cornerRadius holds that value and clipping is left to the view outline. When they
 * differ, cornerRadius is -1 and both draw passes clip the canvas to clipPath instead.
 * applyCornerRadii changes the radii at runtime.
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
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.callbacks.ConstraintClipOutlineProvider
import com.jalvevio.R
import java.util.Arrays

/**
 * 可裁剪的 ConstraintLayout
 */
@SuppressLint("CustomViewStyleable")
open class CustomClipConstraintLayout constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, 0) {
	/**
	 * Two-argument form used when the view is inflated from XML; it passes 0 as the style
	 * attribute.
	 */
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	
	/**
	 * 连续的圆角
	 */
	var cornerRadius = -1.0f
	
	/**
	 * 四角的半径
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
	 * Held here instead of in the View foreground so draw() paints it inside the canvas clip;
	 * onMeasure, onSizeChanged and setForeground keep its bounds at the view size.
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
	private val maxWidth: Int
	
	/**
	 * 最大高度
	 */
	private val maxHeight: Int
	
	/**
	 * 画笔
	 */
	val strokePaint: Paint
	
	/**
	 * Returning false lets the framework apply alpha without first drawing into an offscreen
	 * layer.
	 */
	override fun hasOverlappingRendering(): Boolean = false
	
	override fun dispatchDraw(canvas: Canvas) {
		// -1 marks differing radii that the outline cannot clip, so the canvas is clipped to
		// clipPath for the children.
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
		// Drawn after restore, so the stroke lies above the children and clipPath does not cut it;
		// a zero width or a state colour of 0 draws nothing.
		if (strokeColor != null && strokePath != null) {
			canvas.save()
			val paint = strokePaint
			paint.strokeWidth = strokeWidth
			val colorForState = strokeColor.getColorForState(drawableState, strokeColor.defaultColor)
			if (strokeWidth > 0f && colorForState != 0) {
				paint.color = colorForState
				canvas.drawPath(strokePath!!, paint)
			}
			canvas.restore()
		}
	}
	
	override fun draw(canvas: Canvas) {
		// super.draw also runs dispatchDraw, so with differing radii the background, the children
		// and the foreground all fall inside clipPath.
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
	 * Pushes pressed, focused and other states to a stateful foreground so it tracks the view.
	 */
	override fun drawableStateChanged() {
		super.drawableStateChanged()
		if (foreground != null && foreground!!.isStateful) {
			foreground?.state = drawableState
		}
	}
	
	override fun getForeground(): Drawable? = foreground
	
	/**
	 * 应用圆角弧度
	 */
	fun applyCornerRadii(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
		cornerRadii[0] = leftTop
		cornerRadii[1] = rightTop
		cornerRadii[2] = rightBottom
		cornerRadii[3] = leftBottom
		
		//裁剪路径
		clipPath = Path()
		// Built from the current width and height without clamping, and both are 0 before the
		// first layout; onSizeChanged rebuilds it with clamped radii, and strokePath is rebuilt
		// only there.
		clipPath!!.addRoundRect(
			RectF(0f, 0f, this.width.toFloat(), this.height.toFloat()),
			floatArrayOf(cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1], cornerRadii[2], cornerRadii[2], cornerRadii[3], cornerRadii[3]),
			Path.Direction.CW
		)
		// 相同处理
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
			outlineProvider = ConstraintClipOutlineProvider(this)
		}
		invalidate()
	}
	
	override fun jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState()
		foreground?.jumpToCurrentState()
	}
	
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val measuredWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
		val measuredHeight: Int = MeasureSpec.getSize(heightMeasureSpec)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		// A cap applies only when it is positive and below the offered size: maxWidth 300 turns an
		// offered 500 into 300, while an offered 200 or a cap of 0 leaves the size as is; the mode
		// is kept.
		val w: Int = if (maxWidth in 1 until measuredWidth) maxWidth else measuredWidth
		val h: Int = if (maxHeight in 1 until measuredHeight) maxHeight else measuredHeight
		super.onMeasure(
			MeasureSpec.makeMeasureSpec(w, widthMode), MeasureSpec.makeMeasureSpec(h, heightMode)
		)
		if (foreground != null) {
			foreground!!.setBounds(0, 0, this.measuredWidth, this.measuredHeight)
			this.invalidate()
		}
	}
	
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		
		//不能超过宽高的一半
		val d = Math.min(h.toFloat() / 2, w.toFloat() / 2)
		// Clamping works on a copy so cornerRadii keeps the requested values; for w 200 and h 100,
		// d is 50 and a radius of 80 is drawn as 50.
		val corner = cornerRadii.copyOf()
		for (i in corner.indices) {
			corner[i] = Math.min(d, corner[i])
		}
		clipPath = Path()
		clipPath!!.addRoundRect(
			RectF(0f, 0f, w.toFloat(), h.toFloat()),
			floatArrayOf(corner[0], corner[0], corner[1], corner[1], corner[2], corner[2], corner[3], corner[3]),
			Path.Direction.CW
		)
		
		//描边的路径
		strokePath = Path()
		// A stroke is centred on its path, so insetting by half the width plus strokeMargin keeps
		// its outer edge strokeMargin pixels inside; width 4 and margin 2 put the path 4 px in.
		val strokeOffset = strokeWidth / 2 + strokeMargin
		// Traces clockwise from the top-left arc at 180 degrees, along the top and round each
		// corner, and close() adds the left edge; each arc box is a square twice the clamped
		// radius, inset by strokeOffset.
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
	 * Clearing the old drawable's callback and unscheduling it stops it from invalidating this
	 * view; setWillNotDraw(false) lets draw() run for the new one, whose state is synced at once.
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
	
	override fun verifyDrawable(who: Drawable): Boolean {
		// Accepting the foreground lets its invalidate and schedule callbacks act on this view.
		return super.verifyDrawable(who) || who == foreground
	}
	
	init {
		val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomClipView, 0, 0)
		strokeColors = ta.getColorStateList(5)
		strokeWidth = ta.getDimensionPixelSize(7, 0).toFloat()
		
		//圆角角度
		cornerRadius = ta.getDimensionPixelSize(0, -1).toFloat()
		if (cornerRadius == -1.0f) {
			//没有设置全角角度 -> 有一个或者多个圆角
			cornerRadii[0] = ta.getDimensionPixelSize(3, 0).toFloat()
			cornerRadii[1] = ta.getDimensionPixelSize(4, 0).toFloat()
			cornerRadii[2] = ta.getDimensionPixelSize(2, 0).toFloat()
			cornerRadii[3] = ta.getDimensionPixelSize(1, 0).toFloat()
		} else {
			//全圆角
			Arrays.fill(cornerRadii, cornerRadius)
			if (cornerRadius == -1f) {
				//圆角不同，无法直接裁剪，先关闭裁剪
				clipToOutline = false
			} else {
				// A uniform radius is clipped through the outline provider, so draw and
				// dispatchDraw skip the canvas clip.
				clipToOutline = true
				outlineProvider = ConstraintClipOutlineProvider(this)
			}
		}
		
		//描边的间距
		strokeMargin = ta.getDimensionPixelSize(6, 0)
		
		//最大宽高
		maxWidth = ta.getDimensionPixelSize(10, 0)
		maxHeight = ta.getDimensionPixelSize(9, 0)
		
		//前景
		val foreground = ta.getDrawable(8)
		if (foreground != null) {
			// Runs before the view has a size, so the bounds start at 0 by 0 until onMeasure or
			// onSizeChanged set them.
			setForeground(foreground)
		}
		ta.recycle()
		
		//描边画笔
		strokePaint = Paint()
		// Only the style and anti-aliasing are fixed here; dispatchDraw sets width and colour on
		// every frame.
		strokePaint.style = Paint.Style.STROKE
		strokePaint.isAntiAlias = true
	}
}
