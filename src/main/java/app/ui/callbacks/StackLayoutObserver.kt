/*
 * Refreshes a LinearStackLayout when its data changes. The refresh runs directly on the main
 * thread, or is posted to the layout from any other thread. Invalidation is rejected outright.
 */
package app.ui.callbacks

import android.database.DataSetObserver
import android.os.Looper
import com.jalvevio.widget.LinearStackLayout

/**
 * LinearStackLayout 的数据观察者
 */
class StackLayoutObserver(
    val layout: LinearStackLayout
) : DataSetObserver() {

    override fun onChanged() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            layout.refresh()
        } else {
            layout.post { layout.refresh() }
        }
    }

    override fun onInvalidated() {
        throw IllegalStateException("notifyDataSetInvalidated() not supported, please use notifyDataSetChanged() instead")
    }
}
