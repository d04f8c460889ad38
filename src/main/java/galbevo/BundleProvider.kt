package galbevo

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry
import app.state.StateHolder

// kind 0: target is a ready Bundle; otherwise target is a StateHolder whose state gets collected.
class BundleProvider(val kind: Int, val target: Any?) : SavedStateRegistry.SavedStateProvider {
    /**
     * Kind 0 returns the same Bundle each time, without copying.
     */
    override fun saveState(): Bundle = when (kind) {
        0 -> target as Bundle
        else -> (target as StateHolder).run {
            // Flow values and pending providers are copied into state first, so the bundle
            // reflects their latest values; pending runs last and wins on a shared key.
            sharedFlows.toMap().forEach { (key, value) ->
                setState(value.value, key)
            }
            pending.toMap().forEach { (key, value) ->
                setState(value.saveState(), key)
            }
            bundleOf(*state.toList().toTypedArray())
        }
    }
}
