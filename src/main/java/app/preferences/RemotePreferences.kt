/*
 * Implements SharedPreferences across processes. In the main process every call goes to the real
 * preferences file named by pkg; elsewhere reads go through PreferencesCache and writes through
 * RemoteEditor's provider calls. getRemotePrefs makes this choice on each call. Listeners
 * registered outside the main process are kept in listeners and called by ChangeNotifier, which
 * uses lazyInstance, one instance per process named after the package.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import app.boost.core2.AppContext
import com.sybetro.process.preferences.PreferencesProvider

class RemotePreferences(pkg: String?) : SharedPreferences {

    /**
     * Lazy, so the preferences file is opened only when the main process first needs it.
     */
    val remotePrefs = lazy { AppContext.getContext2().getSharedPreferences(pkg, Context.MODE_PRIVATE) }

    /**
     * Guarded by its own monitor, and ChangeNotifier iterates it under the same lock, so register
     * and unregister cannot change it mid-dispatch.
     */
    val listeners = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()

    /**
     * Outside the main process the real preferences are never used, so every read and write falls
     * back to the provider and the local cache.
     */
    fun getRemotePrefs(): SharedPreferences? = if (!AppContext.isMainProcess) null else remotePrefs.value

    /**
     * Outside the main process this returns null rather than the provider's contents.
     */
    override fun getAll(): MutableMap<String, *>? = getRemotePrefs()?.all

    /**
     * An explicit null check instead of ?: keeps a stored null string from falling through to the
     * provider.
     */
    override fun getString(key: String?, defValue: String?): String? = if (key == null) defValue else getRemotePrefs().let { prefs -> if (prefs != null) prefs.getString(key, defValue) else PreferencesCache.getValue(key, String::class.java, defValue) }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? = if (key == null) defValues else getRemotePrefs().let { prefs -> if (prefs != null) prefs.getStringSet(key, defValues) else PreferencesCache.getValue(key, Set::class.java, defValues) }

    /**
     * Here ?: reaches the cache only when getRemotePrefs is null, since getInt never returns null.
     */
    override fun getInt(key: String?, defValue: Int): Int = if (key == null) defValue else getRemotePrefs()?.getInt(key, defValue) ?: PreferencesCache.getValue(key, Int::class.java, defValue)

    override fun getLong(key: String?, defValue: Long): Long = if (key == null) defValue else getRemotePrefs()?.getLong(key, defValue) ?: PreferencesCache.getValue(key, Long::class.java, defValue)

    override fun getFloat(key: String?, defValue: Float): Float = if (key == null) defValue else getRemotePrefs()?.getFloat(key, defValue) ?: PreferencesCache.getValue(key, Float::class.java, defValue)

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = if (key == null) defValue else getRemotePrefs()?.getBoolean(key, defValue) ?: PreferencesCache.getValue(key, Boolean::class.java, defValue)

    /**
     * Checks the real preferences first, then whether the key is in the local cache, then a
     * CONTAINS call; a null reply or an exception yields false.
     */
    override fun contains(key: String?): Boolean = getRemotePrefs()?.contains(key) ?: if (PreferencesCache.cache.containsKey(key)) true else try {
        val bundle = AppContext.getContext2().contentResolver.call(Uri.parse(PreferencesProvider.URI), "CONTAINS", key, null)
        bundle?.getBoolean("value", false)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    } ?: false

    override fun edit(): SharedPreferences.Editor = getRemotePrefs()?.let { it.edit()!! } ?: RemoteEditor()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Registration returns Unit in the main process, so the ?: branch runs only when
        // getRemotePrefs is null, and a null listener is then ignored.
        getRemotePrefs()?.registerOnSharedPreferenceChangeListener(listener) ?: listener?.let {
            synchronized(listeners) {
                listeners.add(it)
                Unit
            }
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        getRemotePrefs()?.unregisterOnSharedPreferenceChangeListener(listener) ?: synchronized(listeners) {
            listeners.remove(listener)
            Unit
        }
    }

    companion object {
        /**
         * Built on first use with the app's package name.
         */
        val lazyInstance = lazy { RemotePreferences(AppContext.getContext2().packageName) }
    }

    /**
     * Buffers changes locally: data holds one nested Bundle per value type, keyed by the type's
     * class name and mapping keys to values, and removeKeys lists removals. Nothing reaches the
     * provider until commit or apply.
     */
    class RemoteEditor : SharedPreferences.Editor {
        val data = Bundle()
        val removeKeys = ArrayList<String?>()

        override fun putStringSet(key: String?, value: MutableSet<String>?): SharedPreferences.Editor {
            val bundle = data.getBundle(Set::class.java.name) ?: Bundle().also { data.putBundle(Set::class.java.name, it) }
            // A null set is stored as an empty list.
            bundle.putStringArrayList(key, ArrayList<String>().apply { value?.let { addAll(value) } })
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            val bundle = data.getBundle(Int::class.java.name) ?: Bundle().also { data.putBundle(Int::class.java.name, it) }
            bundle.putInt(key, value)
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            val bundle = data.getBundle(Long::class.java.name) ?: Bundle().also { data.putBundle(Long::class.java.name, it) }
            bundle.putLong(key, value)
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            val bundle = data.getBundle(Float::class.java.name) ?: Bundle().also { data.putBundle(Float::class.java.name, it) }
            bundle.putFloat(key, value)
            return this
        }

        /**
         * Unlike the put methods, clear acts at once: it empties the whole local cache and sends
         * CLEAR, whatever commit or apply later does.
         */
        override fun clear(): SharedPreferences.Editor {
            PreferencesCache.cache.clear()
            try {
                AppContext.getContext2().contentResolver.call(Uri.parse(PreferencesProvider.URI), "CLEAR", null, null) // 全部失效
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            val bundle = data.getBundle(Boolean::class.java.name) ?: Bundle().also { data.putBundle(Boolean::class.java.name, it) }
            bundle.putBoolean(key, value)
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            removeKeys.add(key)
            return this
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            val bundle = data.getBundle(String::class.java.name) ?: Bundle().also { data.putBundle(String::class.java.name, it) }
            bundle.putString(key, value)
            return this
        }

        /**
         * The cache is synced only if the provider replies with value true. A null reply, false or
         * an exception returns false and leaves the cache as it was.
         */
        override fun commit(): Boolean {
            var flag = false
            try {
                // removed keys are sent to the provider with a marker value
                flag = AppContext.getContext2().contentResolver.call(Uri.parse(PreferencesProvider.URI), "COMMIT", null, data.apply {
                    // The markers are written into data itself at top level, beside the per-type
                    // bundles.
                    removeKeys.forEach {
                        data.putString(it, "need_remove")
                    }
                })?.getBoolean("value", false) ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (flag) {
                PreferencesCache.syncBundle(data, removeKeys)
            }
            return flag
        }

        /**
         * Unlike commit, this syncs the cache whatever the provider call returns or throws.
         */
        override fun apply() {
            try {
                AppContext.getContext2().contentResolver.call(Uri.parse(PreferencesProvider.URI), "APPLY", null, data.apply {
                    removeKeys.forEach {
                        data.putString(it, "need_remove")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PreferencesCache.syncBundle(data, removeKeys)
        }
    }
}
