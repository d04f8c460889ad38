/*
 * Forwards each click that ClickListener passes to onViewClick to the optional block.
 */
package com.jalvevio.widget

import android.view.View

import listener.ClickListener

class BoostClickListener(
    private val block: ((View) -> Unit)?,
) : ClickListener() {
    override fun onViewClick(v: View) {
        block?.invoke(v)
    }
}
