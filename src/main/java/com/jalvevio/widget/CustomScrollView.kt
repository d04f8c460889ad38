/*
 * Caps a ScrollView's height. onMeasure replaces the parent's height constraint with AT_MOST the
 * value DeviceUtils.dpToPx returns for 200f, so taller content scrolls.
 */
package com.jalvevio.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.boost.core2.DeviceUtils

class CustomScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs, 0) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        try {
            // If this throws, the error is printed and the parent's original height spec is passed
            // on unchanged.
            val maxHeight = DeviceUtils.dpToPx(context, 200.0f)
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
