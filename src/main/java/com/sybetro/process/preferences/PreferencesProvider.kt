package com.sybetro.process.preferences

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.ipc.PreferencesListener

/**
 * Serves the main process's shared preferences (the file named after the package) to the other
 * processes through ContentResolver.call, as RemotePreferences and PreferencesCache ask:
 * INIT registers a change listener binder, GET / CONTAINS read, COMMIT / APPLY write a bundle of
 * typed sub-bundles (keys marked "need_remove" are removed), CLEAR empties the file. Every
 * registered listener hears of each changed key.
 */
class PreferencesProvider : ContentProvider() {

    /**
     * call runs on binder threads, so INIT and notifications can overlap; every access locks this
     * list.
     */
    private val listeners = ArrayList<PreferencesListener>()

    private val prefs: SharedPreferences
        get() = context!!.getSharedPreferences(context!!.packageName, Context.MODE_PRIVATE)

    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val result = Bundle()
        when (method) {
            "INIT" -> extras?.getBinder("listener")?.let { binder ->
                val proxy = PreferencesListener.PreferencesStub.PreferencesProxy()
                proxy.remote = binder
                synchronized(listeners) { listeners.add(proxy) }
            }
            "GET" -> {
                // The type picks the getter. An unknown type leaves the result without "value".
                val type = extras?.getSerializable("type") as Class<*>?
                val prefs = prefs
                // Null rather than an empty bundle tells the caller the key is absent.
                if (arg != null && extras != null && prefs.contains(arg)) {
                    when (type) {
                        String::class.java -> result.putString("value", prefs.getString(arg, extras.getString("default")))
                        // A Bundle has no string-set entry, so sets travel as an ArrayList.
                        Set::class.java -> result.putStringArrayList("value", ArrayList(prefs.getStringSet(arg, null) ?: emptySet()))
                        Int::class.java -> result.putInt("value", prefs.getInt(arg, extras.getInt("default")))
                        Long::class.java -> result.putLong("value", prefs.getLong(arg, extras.getLong("default")))
                        Float::class.java -> result.putFloat("value", prefs.getFloat(arg, extras.getFloat("default")))
                        Boolean::class.java -> result.putBoolean("value", prefs.getBoolean(arg, extras.getBoolean("default")))
                    }
                } else {
                    return null
                }
            }
            "CONTAINS" -> result.putBoolean("value", arg != null && prefs.contains(arg))
            "COMMIT", "APPLY" -> {
                val data = extras ?: Bundle()
                val editor = prefs.edit()
                val changed = ArrayList<String>()
                // Top-level keys are Java class names, each holding a bundle of key to value. For
                // example, "int" maps to {"count": 3}, since Int::class.java is the primitive. A
                // top-level value of "need_remove" removes that key instead.
                for (typeName in data.keySet()) {
                    val value = data.get(typeName)
                    if (value is Bundle) {
                        for (key in value.keySet()) {
                            when (typeName) {
                                String::class.java.name -> editor.putString(key, value.getString(key))
                                Set::class.java.name -> editor.putStringSet(key, value.getStringArrayList(key)?.toSet())
                                Int::class.java.name -> editor.putInt(key, value.getInt(key))
                                Long::class.java.name -> editor.putLong(key, value.getLong(key))
                                Float::class.java.name -> editor.putFloat(key, value.getFloat(key))
                                Boolean::class.java.name -> editor.putBoolean(key, value.getBoolean(key))
                            }
                            changed.add(key)
                        }
                    } else if (value == "need_remove") {
                        editor.remove(typeName)
                        changed.add(typeName)
                    }
                }
                // commit is used for APPLY too, so the result says whether the write succeeded.
                // Listeners hear of changes only after that.
                result.putBoolean("value", editor.commit())
                changed.forEach { notifyChanged(it) }
            }
            "CLEAR" -> {
                result.putBoolean("value", prefs.edit().clear().commit())
                // A null key tells listeners that every key changed.
                notifyChanged(null)
            }
            else -> return null
        }
        return result
    }

    private fun notifyChanged(key: String?) {
        synchronized(listeners) {
            // A listener whose call throws, for example because its process died, is dropped.
            // Dropped listeners are collected and removed after the loop, since removing during
            // iteration would throw.
            val dead = ArrayList<PreferencesListener>()
            for (listener in listeners) {
                try {
                    listener.onPreferenceChanged(key)
                } catch (e: Exception) {
                    dead.add(listener)
                }
            }
            listeners.removeAll(dead)
        }
    }

    /**
     * Only call is served; the cursor-based methods do nothing.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val URI = "content://com.jalvevio.preferences.provider"
    }
}
