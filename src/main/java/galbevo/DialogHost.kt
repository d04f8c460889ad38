/*
 * Gives dialog code one view of the fragment manager, lifecycle owner and saved-state registry it
 * needs, whether the dialogs live in a fragment or an activity.
 */
package galbevo

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry
import com.ps.framework.core.BaseActivity
import app.base.BaseFragment

sealed class DialogHost {
    abstract val fragmentManager: FragmentManager

    abstract val lifecycleOwner: LifecycleOwner

    abstract val savedStateRegistry: SavedStateRegistry

    class FragmentHost(val fragment: BaseFragment) : DialogHost() {
        /**
         * A fragment's dialogs go in its child manager, apart from the activity's
         * supportFragmentManager used by ActivityHost.
         */
        override val fragmentManager: FragmentManager get() = fragment.childFragmentManager

        override val lifecycleOwner: LifecycleOwner get() = fragment

        override val savedStateRegistry: SavedStateRegistry get() = fragment.savedStateRegistry
    }

    class ActivityHost(val activity: BaseActivity) : DialogHost() {
        override val fragmentManager: FragmentManager get() = activity.supportFragmentManager

        override val lifecycleOwner: LifecycleOwner get() = activity

        override val savedStateRegistry: SavedStateRegistry get() = activity.savedStateRegistry
    }
}
