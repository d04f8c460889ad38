package com.jalvevio.widget

import android.view.View

import listener.SafeClickListener

class ProtectLabelClickListener(
    private val block: ((View) -> Unit)?,
) : SafeClickListener() {
    override fun onSafeClick(v: View) {
        // Clicks count only when the label is fully shown; while faded out or mid fade the label
        // ignores taps.
        if (v.alpha == 1f) {
            block?.invoke(v)
        }
    }
}
