package app.preferences

import app.ipc.PreferencesListener

class ChangeNotifier : PreferencesListener.PreferencesStub() {
    /**
     * The cache entry is evicted before the listeners run, so a listener reading the key gets the
     * new value.
     */
    override fun onPreferenceChanged(name: String?) {
        PreferencesCache.cache.remove(name)
        val value = RemotePreferences.lazyInstance.value
        synchronized(value.listeners) {
            value.listeners.forEach { listener ->
                listener.onSharedPreferenceChanged(value, name)
            }
        }
    }
}
