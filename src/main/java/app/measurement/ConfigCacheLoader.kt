/*
 * Fills a SnapshotCache of Q_2 values by app ID. On a miss, load reads the stored row, decodes its
 * payload through cacheOwner, stores it there and answers from the owner's snapshot.
 */
package app.measurement

import app.cache.SnapshotCache
import app.common.ArgumentChecks
import com.google.android.gms.internal.measurement.Q_2

/**
 * Cache of [Q_2] entries keyed by app ID. On a cache miss the entry is loaded from the
 * database and stored through [cacheOwner].
 */
class ConfigCacheLoader(val cacheOwner: ActionDispatcher) : SnapshotCache<String, Q_2>(20) {

    override fun load(key: String): Q_2? {
        ArgumentChecks.checkNotEmpty(key)
        val owner = this.cacheOwner
        owner.initialize()
        ArgumentChecks.checkNotEmpty(key)
        val database = owner.service.database
        EventDispatchService.checkInitialized(database)
        // No row means null is returned and nothing is stored in the owner.
        val row = database.findByKey(key) ?: return null
        val logger = owner.app.logger
        MeasurementApp.requireActions(logger)
        logger.info.log(key, "Populate EES config from database on cache miss. appId")
        owner.putConfig(key, owner.decodeConfig(key, row.payload as ByteArray))
        val snapshot = owner.snapshot
        val map: MutableMap<Any?, Any?> = LinkedHashMap()
        // The snapshot store is copied under its lock, so the lookup sees a consistent view while
        // other threads write.
        synchronized(snapshot.lock) {
            for (entry in snapshot.store.map.entries) {
                map.put(entry.key, entry.value)
            }
        }
        return map[key] as Q_2?
    }
}
