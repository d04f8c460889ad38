/*
 * Holds keyed state values with optional per-key state flows; setState writes the map and pushes
 * the value into any flow registered under that key in flows or sharedFlows.
 */
package app.state

import androidx.savedstate.SavedStateRegistry
import kotlinx.coroutines.flow.MutableStateFlow
import galbevo.BundleProvider

class StateHolder(initialState: Map<String, Any>) {
    val state = LinkedHashMap<String, Any?>(initialState)
    val pending = LinkedHashMap<String, SavedStateRegistry.SavedStateProvider>()
    val flows = LinkedHashMap<String, MutableStateFlow<Any?>>()
    val sharedFlows = LinkedHashMap<String, MutableStateFlow<Any?>>()
    val scope = BundleProvider(1, this)

    fun setState(value: Any?, key: String) {
        state[key] = value
        flows[key]?.value = value
        sharedFlows[key]?.value = value
    }
}
