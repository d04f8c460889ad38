package com.jalvevio.widget

import android.view.View

import listener.SafeClickListener

class BoostClickListener(
    private val block: ((View) -> Unit)?,
) : SafeClickListener() {
    /**
     * A null block makes clicks do nothing.
     */
    override fun onSafeClick(v: View) {
        block?.invoke(v)
    }
}
