package listener

import android.view.View

/**
 * A click listener whose subclasses handle the click in onViewClick.
 */
abstract class ClickListener : View.OnClickListener {
    /**
     * Every click goes straight to onViewClick; subclasses override that, not onClick.
     */
    override fun onClick(v: View) {
        onViewClick(v)
    }

    abstract fun onViewClick(v: View)
}
