/*
 * Forwards a click to the optional block only while the clicked view is fully opaque.
 */
package com.jalvevio.widget

import android.view.View

import listener.ClickListener

class ProtectLabelClickListener(
    private val block: ((View) -> Unit)?,
) : ClickListener() {
    override fun onViewClick(v: View) {
        if (v.alpha == 1f) {
            block?.invoke(v)
        }
    }
}
