/*
 * Starts Cronet at most once and caches the outcome. `init` gives repeat callers the stored
 * result, gives callers who arrive during a start code 10, and gives code 1 when the config turns
 * HTTP/3 off. Otherwise it builds a `QuicConfig` and passes `CronetGate.init` a wrapping callback,
 * which clears the in-progress flag and stores the result. The companion's `isCronetEnabled` is a
 * separate check that reads the preferences config and a crash record.
 */
package app.network2

import app.bootstrap.SelectedAppRepository
import com.jalvevio.BuildConfig as BuildInfo
import app.feedback.Logger
import app.network3.NetworkCallback
import httpdns.QuicConfig
import java.io.File

class CronetInitializer {
    /**
     * Set in init just before CronetGate.init and cleared only by the wrapping callback; while it
     * is true, every further init call gets 10 at once and is not queued.
     */
    @JvmField
    var isInitializing: Boolean = false
    /**
     * Null until the first start finishes; after that, init hands this value back without starting
     * again, whatever the result was.
     */
    @JvmField
    var lastResult: Int? = null

    fun init(callback: NetworkCallback) {
        val last = lastResult
        if (last != null) {
            callback.onResult(last)
            Logger.debug("NETWORK", "cronet already init,last result=$last")
            return
        }
        if (isInitializing) {
            callback.onResult(10)
            return
        }
        val config = SelectedAppRepository.configLiveData.value
        val switches = config?.switches
        // A missing config or missing switches does not block the start; only an explicit
        // http3Enable of false returns 1, and it leaves both fields unchanged.
        if (switches != null && !switches.http3Enable) {
            callback.onResult(1)
            return
        }

        isInitializing = true
        val context = AppContext.getContextOrFallback()
        val switchSnapshot = SelectedAppRepository.configLiveData.value
        //默认为true
        val http3Capable = switchSnapshot?.switches?.assumesHttp3Capable ?: true

        //日志地址
        val cronetLog: String? = if (BuildInfo.BUILD_TYPE == "release") {
            null
        } else {
            // Outside release builds, the log goes into the "cronet" external files directory with
            // the process suffix in front of the name, and any old file there is deleted first.
            val logFile = context.getExternalFilesDir("cronet")
            val logPath = "${logFile?.absolutePath}/${AppContext.getProcessSuffix()}cronet_log.txt"
            val logFileInFile = File(logPath)
            if (logFileInFile.exists()) {
                logFileInFile.delete()
            }
            Logger.debug("NETWORK", "cronet_log=$logPath")
            logPath
        }


        val shared = QuicConfig(cronetLog, http3Capable)
        // Remembers the result before handing it to the caller
        val fallbackCallback = object : NetworkCallback {
            override fun onResult(result: Int) {
                isInitializing = false
                lastResult = result
                callback.onResult(result)
            }
        }

        CronetGate.init(context, shared, fallbackCallback)

    }

    companion object {
        @JvmStatic
        fun isCronetEnabled(): Boolean {
            val response = AppPreferences.getConfig()
            // With no config or no canary switch, the threshold is Int.MAX_VALUE and cronet stays
            // off; only a threshold of 1 or less goes on, so 0 passes and 2 returns false.
            val threshold = response?.canarySwitch?.cronetVersion ?: Int.MAX_VALUE
            var disabled = false
            if (1 >= threshold) {
                val store = MmkvStore.of("safeshell_devices_group")
                // A crash in this version during the last 7 days keeps cronet off
                if (store.getInt("crash_occurred_version", 0) == BuildInfo.VERSION_CODE
                    && store.getLong("crash_occurred_time", 0L) + 604800000L > System.currentTimeMillis()
                ) {
                    Logger.log("NETWORK", "crash occurred recently,disable cronet temporary")
                    return false
                }
                // Reads the config again; null switches count as enabled, and only http3Enable
                // false turns cronet off.
                val currentSwitches = AppPreferences.getConfig()?.switches
                if (currentSwitches != null && !currentSwitches.http3Enable) {
                    disabled = true
                }
                return !disabled
            }
            return false
        }
    }
}
