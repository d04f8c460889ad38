package com.jalvevio.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.LinearLayout
import app.ui.callbacks.StackLayoutObserver

/**
 * A row that shows one view per adapter item (the bypass app icons). The views are built again on
 * every data change; StackLayoutObserver calls refresh on the main thread.
 */
class LinearStackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var adapter: BaseAdapter? = null
    private val observer = StackLayoutObserver(this)

    fun setAdapter(adapter: BaseAdapter) {
        // Unregister from the old adapter first, or its data changes would keep rebuilding this
        // row.
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter.registerDataSetObserver(observer)
        refresh()
    }

    fun refresh() {
        // Cleared before the null check, so no adapter means an empty row. getView gets no
        // convertView, so no view is reused.
        removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            addView(adapter.getView(i, null, this))
        }
    }
}
