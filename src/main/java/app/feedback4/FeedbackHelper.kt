/*
 * Gathers the data for feedback reports and builds the client that sends them.
 * generateFeedbackClient wires a log-collecting lambda into the client's file repository; when
 * that lambda runs it records the files it produced in pendingLogFiles, which clearPendingLogFiles
 * later deletes, so the clear step only has work after a collection. buildReportParams assembles
 * the key/value metadata that ErrorCodePoster sends with each report. reportConnectError filters
 * VPN connection errors by config switch and code, then postErrorCode hands them to
 * ErrorCodePoster on the main dispatcher.
 */
package app.feedback4

import android.content.Context
import android.os.Build
import android.util.Log
import app.analytics2.EventLogger as AppAnalytics
import app.bootstrap.SelectedAppRepository
import app.boost.LogFileCollector
import app.boost.core2.BoostTaskFactory
import app.feedback3.FeedbackLog
import com.jalvenex.util.FileUtils
import app.model.AppInfoMapper
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.DeviceInfoUtils
import app.network2.DivLogProvider
import app.network2.LocaleManager
import app.network2.LocalStore
import app.network2.NetworkTypeUtils
import app.network2.SimCarrierChecker
import app.subscription.AppSettings
import app.subscription.PurchaseLogWriter
import com.quameza.romsdk.RomSdkKit
import com.jalvenex.model.VpnError
import com.jalvevio.network.response.ConfigResponse
import com.jalvevio.network.response.ConfigSwitches
import com.jalvevio.utils.NativeUtils
import com.jalvevio.utils.NetworkStateMonitor
import feedback.ClientConfig
import feedback.FeedbackFileRepository
import feedback.FeedbackLogFile
import feedback.FeedbackPoster
import com.jalvevio.BuildConfig
import java.io.File
import java.net.Inet4Address
import java.net.Inet6Address
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import subscription.UserSession

object FeedbackHelper {
    /**
     * Connection error codes from 10000 upwards are only reported when listed here.
     */
    val IGNORED_ERROR_CODES = setOf(10000, 10001, 10003, 10009, 10010, 10012)

    /**
     * Set to the empty string, with tokenTimestamp 0, by FbAuthorizationCallback on failure, and
     * filled from the response on success.
     */
    var accessToken: String = ""
    var tokenTimestamp: Long = 0
    /**
     * Files produced by the latest log collection; null when nothing is pending or after
     * clearPendingLogFiles has taken them.
     */
    var pendingLogFiles: ArrayList<File>? = null
    @JvmField
    internal var gameLogProvider: LogFileCollector? = null

    /**
     * Deletes the pending log files whose names are not in [uploadedFiles]; the last pending file is kept.
     */
    @JvmStatic
    fun clearPendingLogFiles(uploadedFiles: ArrayList<FeedbackLogFile>?) {
        // Old logs of both loggers are pruned on every call, even when no files are pending.
        AppLogger.Logger.LogTree.instance.deleteOldLogs()
        DivLogProvider.divLogger.deleteOldLogs()
        val files = pendingLogFiles
        if (files != null) {
            // Reset before deleting, so a repeated call finds nothing and leaves the files alone.
            pendingLogFiles = null
            files.forEachIndexed { index, file ->
                val listed = uploadedFiles != null && uploadedFiles.any { it.file.getName() == file.getName() }
                // Example: with three pending files and none uploaded, indices 0 and 1 are deleted
                // and index 2, the last, survives.
                if (!listed && index + 1 < files.size) {
                    FileUtils.delete(file)
                }
            }
        }
    }

    @JvmStatic
    fun generateFeedbackClient(): FeedbackPoster {
        // When AppContext.application is null the application is fetched by reflection from
        // ActivityThread.currentApplication; if that throws and the field is still null, an
        // IllegalStateException ends the call.
        val application: Context = AppContext.application
            ?: try {
                val clazz = Class.forName("android.app.ActivityThread")
                val method = clazz.getMethod("currentApplication")
                method.invoke(null) as Context
            } catch (e: Exception) {
                AppContext.application
                    ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
        val context: Context = application

        // Runs when the client collects attachments: gathers a logcat dump, the upload sets of
        // both loggers, the purchase log and any game logs, in that order.
        val dataSource: suspend (String?) -> java.util.ArrayList<FeedbackLogFile> = {
            AppLogger.Logger.LogTree.instance.logInfo("UI", "[Feedback] ready to upload log files")

            val logFiles = ArrayList<FeedbackLogFile>()
            val workingFiles = ArrayList<File>()
            val box = BoostTaskFactory.dumpLogcat()
            if (box != null) {
                workingFiles.add(box)
                logFiles.add(FeedbackLogFile(box, box.getName()))
            }

            val divLogPath = AppLogger.Logger.LogTree.instance.collectUploadFiles()
            workingFiles.addAll(divLogPath)
            for (path in divLogPath) {
                logFiles.add(FeedbackLogFile(path, path.getName()))
            }

            val divLogPath2 = DivLogProvider.divLogger.collectUploadFiles()
            workingFiles.addAll(divLogPath2)
            for (path in divLogPath2) {
                logFiles.add(FeedbackLogFile(path, path.getName()))
            }

            // The Play purchase log (feedbacks/gp/gp_logcat.txt), rebuilt from the stored purchase
            // records for each upload.
            val sentinelFile = PurchaseLogWriter.generatePurchaseLogFile()

            if (sentinelFile != null) {
                workingFiles.add(sentinelFile)
                logFiles.add(FeedbackLogFile(sentinelFile, sentinelFile.getName()))
            }

            val provider = gameLogProvider
            if (provider != null) {
                for (path in provider.getLogFiles()) {
                    // Game logs get a game_ name prefix and are not added to workingFiles, so
                    // clearPendingLogFiles never deletes them.
                    logFiles.add(FeedbackLogFile(path, "game_" + path.getName()))
                }
            }

            pendingLogFiles = workingFiles
            logFiles
        }

        val fileRepository = FeedbackFileRepository(dataSource)
        val lang = LocaleManager.getLocaleTag()
        val config = ClientConfig(context, lang, fileRepository)
        // Client-side feedback logging is on for every build type except release, and the init
        // summary below is printed only then.
        FeedbackLog.enabled = !"release".equals(BuildConfig.BUILD_TYPE)
        var buf = "Init feedback client: " +
                "\nSystem type = " + config.systemType +
                " " +
                "\nScreen Size = " + config.screenSize +
                " " +
                "\nLanguage = " + lang +
                " " +
                "\nUpload log files = true " +
                "\nCompress log files = true" +
                " \n"
        if (FeedbackLog.enabled) {
            Log.i("[Feedback-Client]", buf)
        }

        val client = FeedbackPoster(config)
        return client
    }

    @JvmStatic
    fun buildReportParams(): HashMap<String?, String?> {
        val reportParams = HashMap<String?, String?>()
        // Game session fields are added only while a game log provider is registered.
        if (FeedbackHelper.gameLogProvider != null) {
            val gameInfo: MutableMap<String?, String?> = HashMap<String?, String?>()
            gameInfo.put("LastAcc", RomSdkKit.lastAccId() ?: "")
            gameInfo.put("LastAccIp", RomSdkKit.lastAccIp() ?: "")
            gameInfo.put("LastAccPort", "" + RomSdkKit.lastAccPort())
            gameInfo.put("LastGame", RomSdkKit.lastGid() ?: "")
            val getDeviceId = RomSdkKit.getDeviceId()
            gameInfo.put("GameDeviceId", getDeviceId)
            reportParams.putAll(gameInfo as Map<out String?, String?>)
        }

        // The last link mode selects AccMode: 1 global, 2 app, 3 game; 0, the default when unset,
        // or any other value adds no AccMode.
        val mode = AppPreferences.getMmkv().getInt("latest_link_mode", 0)
        when (mode) {
            1 -> {
                reportParams.put("AccMode", "global")
                val latestLineInfo = AppPreferences.getMmkv().getString("latest_link_global_mode_info", null)
                if (latestLineInfo != null) {
                    // A malformed stored string makes the JSONObject constructor throw, which
                    // leaves this method; optString turns a missing key into an empty string.
                    val root = JSONObject(latestLineInfo)
                    reportParams.put("LineName", root.optString("line"))
                    reportParams.put("Node", root.optString("node"))
                }
            }

            2 -> {
                reportParams.put("AccMode", "app")
                // The selected app list is read only in the main process; other processes send
                // AccMode without AppMode.
                if (AppContext.isMainProcess()) {
                    val apps = SelectedAppRepository.getSelectedAppInfos()
                    reportParams.put("AppMode", apps.joinToString(",") { AppInfoMapper(2).invoke(it) as CharSequence })
                }
            }

            3 -> {
                reportParams.put("AccMode", "game")
            }
        }
        val mmkv = LocalStore.kvStore
        // Both a missing key and a null stored value end up as "not synchronized".
        var value = mmkv.getString("latest_region", "not synchronized")
        reportParams.put("Region", value ?: "not synchronized")
        (UserSession.getInstance().getUserId() ?: "").also { reportParams.put("Uid", it) }
        (UserSession.getInstance().getUserInfo()?.uuid ?: "").also { reportParams.put("Uuid", it) }
        reportParams.put("IsVip", if (UserSession.getInstance().isVip()) "1" else "0")

        reportParams.put("IsRoot", if (NativeUtils.hasDeviceRoot()) "1" else "0")
        reportParams.put("BuildTags", if (NativeUtils.buildTagsFlag()) "1" else "0")
        reportParams.put("Inet", NetworkStateMonitor.ipv4Addresses.toString())
        reportParams.put("Inet6", NetworkStateMonitor.ipv6Addresses.toString())
        reportParams.put("Operator", SimCarrierChecker.getSimOperator2() ?: "")
        NetworkTypeUtils.getRecordNetworkType("UNKNOWN", "WIFI")
            .also { reportParams.put("NetworkType", it) }

        val context: Context = AppContext.application
            ?: try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            } catch (e: Exception) {
                AppContext.application
                    ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
        reportParams.put("BundleId", context.getPackageName())
        reportParams.put("EmbeddedChannel", BuildConfig.EMBEDDED_CHANNEL)
        // Example: if getLanguage2() returns "en" and the default country is "US", the value is
        // "en_US"; with no country it stays "en".
        val language = if (Locale.getDefault().getCountry().isEmpty()) {
            LocaleManager.getLanguage2()
        } else {
            LocaleManager.getLanguage2() + "_" + Locale.getDefault().getCountry()
        }
        reportParams.put("Locale", language)
        reportParams.put("DeviceId", DeviceInfoUtils.getDeviceId())
        var timeZoneValue: String?
        // Prefer the cached offset; it is refreshed in the background.
        if (AppAnalytics.timezoneOffset != null) {
            AppAnalytics.refreshTimezoneOffset()
            timeZoneValue = AppAnalytics.timezoneOffset
        } else {
            timeZoneValue = AppAnalytics.fetchTimezoneOffset()
        }
        // TimeZoneOffset is left out when neither the cache nor the fetch gives a value.
        timeZoneValue?.let {
            reportParams.put("TimeZoneOffset", it)
        }

        val ipv4Addresses: MutableSet<String?> = HashSet<String?>()
        val ipv6Addresses: MutableSet<String?> = HashSet<String?>()
        // Each export entry is sorted by the address family of its key: IPv4 keys and
        // IPv4-compatible IPv6 keys feed ExportIPv4, other IPv6 keys ExportIPv6; duplicate public
        // IPs collapse in the sets.
        for (entry in AppSettings.exportIpMap.value.entries) {
            if (entry.key is Inet4Address) {
                ipv4Addresses.add(entry.value!!.publicIp)
            } else if (entry.key is Inet6Address) {
                if ((entry.key as Inet6Address).isIPv4CompatibleAddress) {
                    ipv4Addresses.add(entry.value!!.publicIp)
                } else {
                    ipv6Addresses.add(entry.value!!.publicIp)
                }
            }
        }
        // The sets are sent in their toString form, such as "[a, b]", in hash order.
        reportParams.put("ExportIPv4", ipv4Addresses.toString())
        reportParams.put("ExportIPv6", ipv6Addresses.toString())
        reportParams.put("RomFingerprint", Build.FINGERPRINT)
        // Only the first, preferred ABI of the device is reported.
        reportParams.put("Abi", Build.SUPPORTED_ABIS[0])
        return reportParams
    }

    @JvmStatic
    fun postErrorCode(type: String?, retries: Int, content: String?, errorCode: String?) {
        // The post runs on the main dispatcher with three retries and no callback, so its outcome
        // is not reported back to the caller.
        CoroutineScope(Dispatchers.Main).launch {
            ErrorCodePoster.post(3, content, type, errorCode, null)
        }
    }

    @JvmStatic
    fun reportConnectError(vpnError: VpnError) {
        val response: ConfigResponse? = AppPreferences.getConfig()
        // Nothing is reported without a stored config, or when its switches are missing or have
        // auto feedback turned off.
        if (response == null) return
        val switches: ConfigSwitches? = response.switches
        if (switches == null || !switches.autoFeedbackEnable) return

        val code = vpnError.code
        // Example: code 503 is reported, 10001 is reported because it is listed, and 10002 is
        // dropped.
        if (code >= 10000 && code !in IGNORED_ERROR_CODES) return

        // For code 10001 the content reads "[auto] connect_error [code=10001] " followed by the
        // error message.
        postErrorCode("connect_error", 8, "[auto] connect_error [code=" + code + "] " + vpnError.msg, code.toString())
    }
}
