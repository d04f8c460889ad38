package app.preferences

import app.ipc.PreferencesListener

class ChangeNotifier : PreferencesListener.PreferencesStub() {
    /**
     * Listeners run first and the cache entry is evicted afterwards, so a listener reading the key
     * may still get the old cached value.
     */
    override fun onPreferenceChanged(name: String?) {
        val value = RemotePreferences.lazyInstance.value
        synchronized(value.listeners) {
            value.listeners.forEach { listener ->
                listener.onSharedPreferenceChanged(value, name)
            }
        }
        PreferencesCache.cache.remove(name)
    }
}
