package app.storage

import app.boost2.BoostSession
import app.boost2.RomConfigStore
import app.boost3.setAccelerating
import app.network.DeviceNetworkHelper

/**
 * Answer of the Play Store storage query of a boost that checks background apps: the Play Store was
 * used within the last hour, so this period is marked handled and the boost process is told to
 * boost the background app. [size] is the Play Store's data size in bytes, -1 when unknown.
 */
class StorageSizeCallback(private val session: BoostSession) {
    /**
     * Any answer, -1 included, stores the Play Store's last-used time and then turns accelerating
     * on.
     */
    fun onSize(size: Long) {
        RomConfigStore.prefs.edit().putLong("N9ohKYh3vRCzAa", DeviceNetworkHelper.getPlayStoreLastUsedTime()).apply()
        setAccelerating(true)
    }
}
