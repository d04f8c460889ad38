package app.base

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments. In a pager only the shown page is resumed, so onResume is where a
 * page becomes visible; onFragmentVisible runs then.
 */
open class BaseFragment : Fragment() {

    /** Runs each time the fragment comes into view. */
    open fun onFragmentVisible() {
    }

    override fun onResume() {
        // super runs first, so the fragment is fully resumed before a subclass's visible hook
        // runs.
        super.onResume()
        onFragmentVisible()
    }
}
