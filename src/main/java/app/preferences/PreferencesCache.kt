/*
 * Keeps a process-wide cache of preference values read through the PreferencesProvider content
 * provider. Loading the object sends an INIT call that carries a ChangeNotifier binder, and
 * ChangeNotifier evicts a key from cache when a change arrives. getValue answers from cache when
 * the stored value has the requested type; otherwise it asks the provider with GET and stores the
 * reply. syncBundle folds an editor's sent bundle into entries that are already cached. Compound
 * steps on cache lock the map itself, which is the monitor Collections.synchronizedMap uses for
 * single calls.
 */
package app.preferences

import android.net.Uri
import android.os.Bundle
import app.boost.core2.AppContext
import app.feedback.Logger
import com.sybetro.process.preferences.PreferencesProvider
import java.util.Collections

object PreferencesCache {
    init {
        try {
            // An INIT failure is only printed, the object still initialises, and getValue still
            // issues GET calls.
            AppContext.getContext2().contentResolver.call(Uri.parse(PreferencesProvider.URI), "INIT", null, Bundle().apply {
                // attachInterface registers the stub under this descriptor string, so a
                // queryLocalInterface with the same descriptor in this process returns it
                // directly.
                putBinder("listener", ChangeNotifier().apply { attachInterface(this, "com.sybetro.process.PreferencesChangeListener") })
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Read and written from the app's threads and from the binder thread of ChangeNotifier; a read
    // holds the lock through its provider call, so an eviction cannot fall between fetch and store.
    val cache: MutableMap<String?, Any?> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Example: getValue("k", Int::class.java, 5) with a String cached for "k" misses and sends GET
     * with the type and default 5. It returns the reply's int, or 5 if the reply lacks one. A null
     * reply or a thrown exception leaves defValue, which is then cached like a fetched value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, type: Class<*>, defValue: T): T {
        synchronized(cache) {
            val cached = cache[key]
            // A value cached under another type counts as a miss and is replaced by the fetched
            // one.
            if (isCachedType(cached, type)) {
                return cached as T
            }
            var value = defValue
            try {
                AppContext.getContext2().contentResolver.call(Uri.parse(PreferencesProvider.URI), "GET", key, Bundle().apply {
                    putSerializable("type", type)
                    putDefaultValue(this, type, defValue)
                })?.let { result ->
                    value = when (type) {
                        String::class.java -> result.getString("value", defValue as String?)
                        // The list is copied into a LinkedHashSet, which keeps the provider's
                        // order and passes isCachedType's MutableSet check on the next read.
                        Set::class.java -> result.getStringArrayList("value")?.let { LinkedHashSet<String>().apply { addAll(it) } } ?: defValue
                        Int::class.java -> result.getInt("value", defValue as Int)
                        Long::class.java -> result.getLong("value", defValue as Long)
                        Float::class.java -> result.getFloat("value", defValue as Float)
                        Boolean::class.java -> result.getBoolean("value", defValue as Boolean)
                        else -> defValue
                    } as T
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // a missing string set is not cached
            if (value != null || type != Set::class.java) {
                cache[key] = value
            }
            return value
        }
    }

    /**
     * Matches by class object, so callers pass Int::class.java, the primitive int class, not the
     * boxed one; any other type never hits the cache.
     */
    private fun isCachedType(value: Any?, type: Class<*>): Boolean = when (type) {
        String::class.java -> value is String
        Set::class.java -> value is MutableSet<*>
        Int::class.java -> value is Int
        Long::class.java -> value is Long
        Float::class.java -> value is Float
        Boolean::class.java -> value is Boolean
        else -> false
    }

    @Suppress("UNCHECKED_CAST")
    private fun putDefaultValue(bundle: Bundle, type: Class<*>, defValue: Any?) {
        when (type) {
            String::class.java -> bundle.putString("default", defValue as String?)
            // A null default set goes out as an empty list.
            Set::class.java -> bundle.putStringArrayList("default", ArrayList<String>().apply {
                (defValue as Set<String>?)?.let { addAll(it) }
            })
            Int::class.java -> bundle.putInt("default", defValue as Int)
            Long::class.java -> bundle.putLong("default", defValue as Long)
            Float::class.java -> bundle.putFloat("default", defValue as Float)
            Boolean::class.java -> bundle.putBoolean("default", defValue as Boolean)
        }
    }

    /**
     * Removals run first. Then each top-level entry of data whose value is a Bundle is read by its
     * type's class name, and only keys already in cache are overwritten, so uncached keys wait for
     * the next GET. Example: data holds a to x and b to y under String::class.java.name, and only
     * a is cached, so a becomes x and b stays absent. A key that is both removed and put is left
     * uncached.
     */
    fun syncBundle(data: Bundle, removeKeys: List<String?>) {
        synchronized(cache) {
            removeKeys.forEach {
                cache.remove(it)
            }
            data.keySet().forEach { typeName ->
                data.get(typeName)?.let { value ->
                    if (value is Bundle) {
                        when (typeName) {
                            String::class.java.name -> for (key in value.keySet()) {
                                if (cache.containsKey(key)) {
                                    cache.put(key, value.getString(key, null))
                                }
                            }
                            Set::class.java.name -> for (key in value.keySet()) {
                                if (cache.containsKey(key)) {
                                    cache.put(key, value.getStringArrayList(key)?.let { LinkedHashSet<String>().apply { addAll(it) } })
                                }
                            }
                            Int::class.java.name -> for (key in value.keySet()) {
                                if (cache.containsKey(key)) {
                                    cache.put(key, value.getInt(key))
                                }
                            }
                            Long::class.java.name -> for (key in value.keySet()) {
                                if (cache.containsKey(key)) {
                                    cache.put(key, value.getLong(key))
                                }
                            }
                            Float::class.java.name -> for (key in value.keySet()) {
                                if (cache.containsKey(key)) {
                                    cache.put(key, value.getFloat(key))
                                }
                            }
                            Boolean::class.java.name -> for (key in value.keySet()) {
                                if (cache.containsKey(key)) {
                                    cache.put(key, value.getBoolean(key))
                                }
                            }
                        }
                    } else {
                        // Top-level entries that are not bundles, such as the removal markers
                        // RemoteEditor adds before sending, are only logged.
                        Logger.log("Preferences", "unknown type: $typeName -> $value")
                    }
                }
            }
        }
    }
}
