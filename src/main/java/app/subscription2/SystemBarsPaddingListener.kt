package app.subscription2

import android.graphics.Insets
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowInsets
import java.util.WeakHashMap

/**
 * 把系统栏的顶部 inset 加到视图的顶部内边距上，适配 Edge to Edge。
 */
class SystemBarsPaddingListener : View.OnApplyWindowInsetsListener {

    private val initialTop = WeakHashMap<View, Int>()

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val inset = Rect()
        // From API 30 the typed system-bar insets are read. Older versions fall back to stable
        // insets.
        if (Build.VERSION.SDK_INT >= 30) {
            val systemBars: Insets = insets.getInsets(WindowInsets.Type.systemBars())
            inset.left = systemBars.left
            inset.top = systemBars.top
            inset.right = systemBars.right
            inset.bottom = systemBars.bottom
        } else {
            inset.left = insets.stableInsetLeft
            inset.top = insets.stableInsetTop
            inset.right = insets.stableInsetRight
            inset.bottom = insets.stableInsetBottom
        }
        // Only the top inset is applied, and it is added to the view's original top padding rather
        // than replacing it.
        val baseTop = initialTop.getOrPut(v) { v.paddingTop }
        v.setPadding(
            v.paddingLeft,
            baseTop + inset.top,
            v.paddingRight,
            v.paddingBottom,
        )
        // The insets are returned unconsumed so that child views still receive them.
        return insets
    }
}
