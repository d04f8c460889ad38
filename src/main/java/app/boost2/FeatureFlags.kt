/*
 * Reads a module's grayscaleSwitch once and keeps the answer; a missing config, a missing key or
 * any value but true caches false, and a cached value is never refreshed.
 */
package app.boost2

/**
 * Caches per-module switches read from the remote config.
 */
object FeatureFlags {

    @JvmField
    val flagCache: LinkedHashMap<String, Boolean> = LinkedHashMap()

    @JvmStatic
    fun isEnabled(module: String): Boolean {
        if (!flagCache.containsKey(module)) {
            val serverConfig = RomConfigStore.loadConfig()
            val switches = serverConfig?.grayscaleSwitch ?: emptyMap()
            flagCache[module] = switches[module] == true
        }
        return flagCache[module] == true
    }
}
