/*
 * Lazily yields the given view first, then every descendant if it is a ViewGroup.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

class AllViewsCollector(private val view: View) {
    val allViews: Sequence<View> = sequence {
        yield(view)

        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
