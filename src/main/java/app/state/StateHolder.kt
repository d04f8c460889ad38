package app.state

import observable.MutableStateValue
import galbevo.BundleProvider

class StateHolder(initialState: Map<String, Any>) {
    val state = LinkedHashMap<String, Any?>(initialState)
    val pending = LinkedHashMap<String, Any>()
    val flows = LinkedHashMap<String, MutableStateValue<Any?>>()
    val sharedFlows = LinkedHashMap<String, MutableStateValue<Any?>>()
    val scope = BundleProvider(1, this)

    /**
     * Writes the plain map first, then pushes the same value to any flow registered for the key;
     * keys with no flow only update the map.
     */
    fun setState(value: Any?, key: String) {
        state[key] = value
        flows[key]?.setValue(value)
        sharedFlows[key]?.setValue(value)
    }
}
