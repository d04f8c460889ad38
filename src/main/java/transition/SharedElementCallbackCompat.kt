package transition

import android.view.View
import androidx.core.app.SharedElementCallback

/**
 * A shared-element callback with two hooks: onEnterTransition when the shared elements reach their
 * end state (the enter transition is set up), onExitTransition when they are put back in their
 * start state (the return transition begins).
 */
abstract class SharedElementCallbackCompat : SharedElementCallback() {
    open fun onEnterTransition() {}

    open fun onExitTransition() {}

    override fun onSharedElementEnd(
        sharedElementNames: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
    ) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
        // The hook runs after the base call, once the elements are in their end state.
        onEnterTransition()
    }

    override fun onSharedElementStart(
        sharedElementNames: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
    ) {
        super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots)
        // The hook runs after the base call, once the elements are in their start state.
        onExitTransition()
    }
}
