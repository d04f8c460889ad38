package com.jalvevio.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Bit 2 of the flags selects vertical; any other value gives horizontal.
 */
open class FixedLinearLayoutManager(orientationFlags: Int) : LinearLayoutManager(
    if ((orientationFlags and 2) != 0) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
) {
    // Swallows the index errors RecyclerView can throw while laying out children.
    final override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
