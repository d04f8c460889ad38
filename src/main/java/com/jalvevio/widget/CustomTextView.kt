/*
 * Applies fixed pixel sizes and an optional tint to a TextView's compound drawables. Sizes come
 * from attributes, where -1 means unset, and a width/height pair is used only when both values are
 * positive. setCompoundDrawables sizes and tints the left and right drawables, then forwards to
 * setCompoundDrawablesRelative. That method sizes the top, bottom, start and end drawables before
 * handing all four to the superclass.
 */
package com.jalvevio.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jalvevio.R

class CustomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

    /**
     * Pixel sizes per side; -1 leaves the drawable's existing bounds in place.
     */
    private var leftIconWidth: Int = -1
    private var leftIconHeight: Int = -1
    private var topIconWidth: Int = -1
    private var topIconHeight: Int = -1
    private var rightIconWidth: Int = -1
    private var rightIconHeight: Int = -1
    private var bottomIconWidth: Int = -1
    private var bottomIconHeight: Int = -1
    private var startIconWidth: Int = -1
    private var startIconHeight: Int = -1
    private var endIconWidth: Int = -1
    private var endIconHeight: Int = -1
    /**
     * Colour resource used to tint the right-slot drawable; 0 means no tint.
     */
    private val iconTintRes: Int

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
        leftIconWidth = ta.getDimensionPixelSize(5, -1)
        leftIconHeight = ta.getDimensionPixelSize(4, -1)
        topIconWidth = ta.getDimensionPixelSize(12, -1)
        topIconHeight = ta.getDimensionPixelSize(11, -1)
        rightIconWidth = ta.getDimensionPixelSize(8, -1)
        rightIconHeight = ta.getDimensionPixelSize(6, -1)
        bottomIconWidth = ta.getDimensionPixelSize(1, -1)
        bottomIconHeight = ta.getDimensionPixelSize(0, -1)
        iconTintRes = ta.getResourceId(7, 0)
        startIconWidth = ta.getDimensionPixelSize(10, -1)
        startIconHeight = ta.getDimensionPixelSize(9, -1)
        endIconWidth = ta.getDimensionPixelSize(3, -1)
        endIconHeight = ta.getDimensionPixelSize(2, -1)
        ta.recycle()

        // Reapplies the current relative drawables through setCompoundDrawables so the sizes read
        // above take effect. Start and end go into the left and right slots, so they receive the
        // left and right sizes and the tint. If the superclass constructor calls these overrides,
        // the size fields still hold 0 at that point, so nothing is resized until this call.
        setCompoundDrawables(
            compoundDrawablesRelative[0],
            compoundDrawablesRelative[1],
            compoundDrawablesRelative[2],
            compoundDrawablesRelative[3]
        )
    }

    /**
     * Changes the size used for the left-slot drawable and reapplies. Because of the routing in
     * init, that drawable is the current start drawable.
     */
    fun setLeftIconSize(width: Int, height: Int) {
        leftIconWidth = width
        leftIconHeight = height
        setCompoundDrawables(
            compoundDrawablesRelative[0],
            compoundDrawablesRelative[1],
            compoundDrawablesRelative[2],
            compoundDrawablesRelative[3]
        )
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        if (leftIconWidth > 0 && leftIconHeight > 0 && left != null) {
            left.setBounds(0, 0, leftIconWidth, leftIconHeight)
        }
        if (rightIconWidth > 0 && rightIconHeight > 0 && right != null) {
            right.setBounds(0, 0, rightIconWidth, rightIconHeight)
        }
        
        var processedRight = right
        // mutate() lets the tint change this drawable without affecting others that share its
        // state. The tint is applied again on every call.
        if (iconTintRes > 0) {
            val mutated = processedRight?.mutate()
            processedRight = mutated
            mutated?.setTintList(ColorStateList.valueOf(
                ContextCompat.getColor(context, iconTintRes)
            ))
        }
        setCompoundDrawablesRelative(left, top, processedRight, bottom)
    }

    /**
     * Bounds set here carry into the superclass call, which uses each drawable's own bounds rather
     * than its intrinsic size.
     */
    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        if (topIconWidth > 0 && topIconHeight > 0 && top != null) {
            top.setBounds(0, 0, topIconWidth, topIconHeight)
        }
        if (bottomIconWidth > 0 && bottomIconHeight > 0 && bottom != null) {
            bottom.setBounds(0, 0, bottomIconWidth, bottomIconHeight)
        }
        if (startIconWidth > 0 && startIconHeight > 0 && start != null) {
            start.setBounds(0, 0, startIconWidth, startIconHeight)
        }
        if (endIconWidth > 0 && endIconHeight > 0 && end != null) {
            end.setBounds(0, 0, endIconWidth, endIconHeight)
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }
}
