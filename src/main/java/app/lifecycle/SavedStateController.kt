package app.lifecycle

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.bundle.bundleOf
import app.savedstate.SavedStateStore
import kotlin.collections.J_2

/**
 * Class that controls the saved state mechanism.
 */
class SavedStateController(val registry: SavedStateStore)
{
	val controller = SavedStateRegistry(registry)

	/**
	 * Restores the saved state. Must be called before the owner's
	 * `Lifecycle` reaches `STARTED`, and only once.
	 *
	 * @param savedState The previously saved state bundle, or null if no
	 * previous state.
	 */
	fun restoreState(savedState: Bundle?)
	{
		// Attaches on demand, so a restore works even when the registry was not attached
		// beforehand.
		if(!registry.isAttached)
		{
			registry.attach()
		}
		val lifecycle = registry.owner.lifecycle
		// Throws IllegalStateException once the owner is STARTED or the state was already
		// restored.
		check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
			"performRestore cannot be called when owner is ${lifecycle.currentState}"
		}
		check(!registry.isRestored) {
			"SavedStateRegistry was already restored."
		}

		@Suppress("DEPRECATION")
		registry.restoredState = if(savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key"))
		{
			// Only the bundle under the registry key is kept. A null bundle, or one without that
			// key, leaves restoredState null.
			BundleReader.read("androidx.lifecycle.BundlableSavedStateRegistry.key", savedState)
		}
		else null
		registry.isRestored = true
	}

	/**
	 * Saves the restored state that was not consumed, together with the
	 * state of every registered provider.
	 *
	 * @param outBundle The bundle where the state should be saved
	 */
	fun saveState(outBundle: Bundle)
	{
		J_2.c()
		@Suppress("DEPRECATION")
		val components = bundleOf()
		// Restored entries go in first, so a provider saving under the same key overwrites them.
		val restoredSessionState = registry.restoredState

		if(restoredSessionState != null)
		{
			components.putAll(restoredSessionState)
		}

		// Each provider's saveState() runs while registry.lock is held.
		synchronized(registry.lock)
		{
			for((k, value) in registry.providers)
			{
				val savedState = value.saveState()
				components.putBundle(k, savedState)
			}
		}

		// With no state at all, nothing is written under the key.
		if(!components.isEmpty)
		{
			@Suppress("DEPRECATION")
			outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components)
		}
	}
}
