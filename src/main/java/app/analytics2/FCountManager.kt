/*
 * Sets up the FCount analytics client at most once per process and builds the device properties
 * that other analytics share. init checks the remote switch, sets static FCountClient options and
 * then, on a worker thread, builds the device properties and merges ids into AppsFlyer's
 * additional data. buildDeviceProperties caches its first result in cachedProperties, which
 * FCountPropertyPlugin also reads. parseJsonMap turns AppsFlyer's stored custom data back into a
 * map for that merge.
 */
package app.analytics2

import kotlinx.coroutines.GlobalScope
import android.content.Context
import android.os.Build
import app.analytics3.FCountClient
import app.boost.core2.BoostTaskFactory
import app.boost.core2.DnsConfigHolder
import app.event.EventRepo
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.DeviceInfoUtils
import app.network2.MmkvStore
import app.network2.ThreadPools
import app.network2.UploadExceptionJob
import app.ui.text.CoroutineLauncher
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.jalvevio.utils.NativeUtils
import com.jalvevio.BuildConfig
import org.json.JSONObject

object FCountManager {

    /**
     * Written under the lock in init and volatile, so the unlocked fast-path check sees the
     * update.
     */
    @Volatile
    var initialized = false

    @Volatile
    var fcountClient: FCountClient? = null

    /**
     * Filled by the first completed buildDeviceProperties call and never cleared, so later
     * changes, such as root status, are not picked up in this process.
     */
    var cachedProperties: HashMap<String, Any>? = null

    @JvmStatic
    fun buildDeviceProperties(): Map<String, Any> {
        cachedProperties?.let { return it }
        val props = LinkedHashMap<String, Any>()
        props.put("rooted", NativeUtils.hasDeviceRoot())
        props.put("app_version_code", BuildConfig.VERSION_CODE)
        props.put("brand", Build.BRAND)
        // The first supported ABI is the device's preferred one.
        props.put("abi", Build.SUPPORTED_ABIS[0])
        // Without a stored context, fall back to the current application via reflection.
        var context: Context? = AppContext.context()
        if (context == null) {
            context = try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            } catch (e: Exception) {
                // If reflection fails, the stored context is read once more. If it is still null,
                // an IllegalStateException carrying the cause is thrown, which ends init's worker
                // task.
                AppContext.context() ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
        }
        props.put("screen_dpi", context.resources.displayMetrics.densityDpi.toString())
        props.put("embedded_channel", BuildConfig.EMBEDDED_CHANNEL)
        // A SYSTEM_TYPE of "Android TV" maps to "AndroidTV"; any other value maps to "Android".
        props.put("platform_type", if (BuildConfig.SYSTEM_TYPE == "Android TV") "AndroidTV" else "Android")
        cachedProperties = props
        return props
    }

    @JvmStatic
    fun init() {
        // Unlocked fast path; the check is repeated inside the lock so two threads cannot both
        // proceed.
        if (initialized) return
        val switches = AppPreferences.getConfig()?.switches
        // Only an existing config with the switch off disables init, and a missing config counts
        // as enabled. initialized stays false, so a later call can still initialize.
        if (switches != null && !switches.fcountEnable) return
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        val suffix = AppContext.getProcessSuffix()
        // An empty suffix gives the instance name "fcount_main"; a suffix "x" gives "fcount_x".
        val processName = if (suffix.isEmpty()) "main" else suffix
        FCountClient.instanceName = "fcount_$processName"
        EventRepo.MAX_EVENT_BATCH_SIZE = 3000L
        FCountClient.errorHandler = FCountErrorHandler()
        if (BuildConfig.BUILD_TYPE == "debug") {
            FCountClient.logLevel = 3
        }
        // The device properties (a root check among them) are built and the ids shared with
        // AppsFlyer on a worker thread.
        val task = Runnable {
            buildDeviceProperties()
            shareWithAppsFlyer()
        }
        // The task's toString serves as the name argument for the pool.
        ThreadPools.execute2(task, task.toString())
    }

    @JvmStatic
    fun parseJsonMap(jsonStr: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (jsonStr.length == 0) return map
        try {
            val json = JSONObject(jsonStr)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                val value = json.getString(key)
                if (value.indexOf("{") == 0) {
                    map.put(key.trim(), parseJsonMap(value))
                } else {
                    map.put(key.trim(), value.trim())
                }
            }
        } catch (e: Throwable) {
            CoroutineLauncher.runAsync(GlobalScope, UploadExceptionJob(e, null))
        }
        return map
    }

    @JvmStatic
    fun shareWithAppsFlyer() {
        val props = HashMap<String, Any>()
        val afData = AppsFlyerProperties.getInstance().getString("additionalCustomData")
        if (afData != null && afData.length != 0) {
            props.putAll(parseJsonMap(afData))
        }
        // Drops any fcount_uid carried in the old data, so only the stored uid, or none, is sent.
        props.remove("fcount_uid")
        props.put("fcount_device_id", DeviceInfoUtils.getDeviceId())
        props.put("system_type", if (BuildConfig.SYSTEM_TYPE == "Android TV") "AndroidTV" else "Android")
        val store = MmkvStore.get("safeshell_multi_proc_group")
        val uid = store.getString("fcount_uid", null)
        if (uid != null) {
            props.put("fcount_uid", uid)
        }
        // The map starts from AppsFlyer's current custom data, so earlier keys survive unless they
        // are overwritten above.
        AppsFlyerLib.getInstance().setAdditionalData(props)
        BoostTaskFactory.logDebug("FCountEvent shareWithAf customData=$props")
    }
}
