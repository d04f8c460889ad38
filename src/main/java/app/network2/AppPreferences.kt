/*
 * Keeps app state in one MMKV store as Gson JSON strings under fixed keys, plus a few plain ints
 * and strings. Readers of the main config, the VPN config and the generic proxy line first take
 * the in-memory value from SelectedAppRepository and only parse storage when that is null, then
 * post the parsed value back so later reads skip parsing. Writers of those values post to the
 * in-memory holder and write storage, so both stay in step. Savers given an empty map, an empty
 * set or a null remove their key instead of storing an empty value. MMKV needs initialize to have
 * run once, which initMmkv does, before the store is used.
 */
package app.network2

import android.content.Context
import app.boost.core2.MainDispatcher
import app.bootstrap.SelectedAppRepository
import app.feedback4.AppLogger
import app.login.callbacks.ServiceFactory
import app.model.ExposeRecord
import app.ui.text.JsonUtils2
import com.jalvenex.model.AppInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.TLSProxy
import com.jalvevio.model.VpnConfig
import com.jalvevio.network.response.AccountLimitResponse
import com.jalvevio.network.response.ConfigResponse
import com.jalvevio.network.response.GetHostResponse
import com.tencent.mmkv.MMKV
import com.jalvevio.BuildConfig
import config.ConfigSerializer

object AppPreferences {
    @JvmField
    val prefsLazy = lazy(ServiceFactory(1))

    @Volatile
    @JvmField
    var initialized = false

    /**
     * Double-checked locking: the cheap unlocked test skips the lock once set, and the second test
     * inside the lock stops two racing threads from both initializing.
     */
    fun initMmkv() {
        if (!initialized) {
            synchronized(this) {
                if (!initialized) {
                    // The context comes from AppContext first, then from
                    // ActivityThread.currentApplication by reflection; if reflection throws (a
                    // null result also fails the cast), AppContext is checked once more before
                    // giving up with IllegalStateException carrying the cause.
                    val context: Context =
                        AppContext.application
                            ?: try {
                                val thread = Class.forName("android.app.ActivityThread")
                                thread.getMethod("currentApplication").invoke(null) as Context
                            } catch (e: Exception) {
                                AppContext.application
                                    ?: throw IllegalStateException(
                                        "Get context from activity thread failed",
                                        e,
                                    )
                            }
                    MMKV.initialize(context)
                    // The flag is set only after initialize returns, so if it throws, a later call
                    // tries again.
                    initialized = true
                }
                Unit
            }
        }
    }

    @JvmStatic
    fun getPreferences(): MMKV {
        return getMmkv()
    }

    @JvmStatic
    fun getConfig(): ConfigResponse? {
        val stateFlow = SelectedAppRepository.configLiveData
        // A non-null in-memory value always wins; storage is read only when nothing is cached.
        return stateFlow.value ?: run {
            val serialized = getMmkv().getString("config", null)
            // A missing or empty stored string returns null and leaves the in-memory holder
            // untouched.
            if (serialized == null || serialized.length == 0) return null

            val config =
                JsonUtils2.fromJson(
                    ConfigSerializer(),
                    serialized,
                    ConfigResponse::class.java,
                )
            // The parsed value is set on the main thread later, while this call returns it at
            // once, so the caller does not wait for the post.
            MainDispatcher.mainHandler.post { SelectedAppRepository.configLiveData.value = config }
            config
        }
    }

    @JvmStatic
    fun saveConfig(config: ConfigResponse) {
        // The in-memory update is posted, while the storage write below happens now; until the
        // post runs, getConfig still returns any previous in-memory value.
        MainDispatcher.mainHandler.post { SelectedAppRepository.configLiveData.value = config }
        val mmkv = getMmkv()
        ConfigSerializer()
        val jsonStr = ConfigSerializer.gson.toJson(config)
        mmkv.putString("config", jsonStr)
    }

    @JvmStatic
    fun getVpnConfig(): VpnConfig? {
        val stateFlow = SelectedAppRepository.vpnConfigLiveData
        return stateFlow.value ?: run {
            val serialized = getMmkv().getString("vpn_config", null)
            if (serialized == null || serialized.length == 0) return null

            val config =
                JsonUtils2.fromJson(
                    ConfigSerializer(),
                    serialized,
                    VpnConfig::class.java,
                )
            MainDispatcher.mainHandler.post { SelectedAppRepository.vpnConfigLiveData.value = config }
            config
        }
    }

    @JvmStatic
    fun getSavedChannel(): String {
        val mmkv = getMmkv()
        // The embedded channel is both the default for a missing key and the fallback for a null
        // result.
        val string = mmkv.getString("saved_channel", BuildConfig.EMBEDDED_CHANNEL)
        return string ?: BuildConfig.EMBEDDED_CHANNEL
    }

    @JvmStatic
    fun isFeatureEnabled(): Boolean {
        // A test environment always turns the feature off. Otherwise a missing gameModeVersion
        // counts as 1; any version above 1 turns it off, and version 1 or below uses
        // switches.gameModeEnable, or, when that is absent, enables it outside the Russian region.
        val testEnv = getHostResponse()?.isTestEnv()
        if (testEnv != true) {
            val configResponse = getConfig()
            val version =
                configResponse
                    ?.canarySwitch
                    ?.gameModeVersion ?: 1

            if (version <= 1) {
                val configResponse = getConfig()

                val switches = configResponse?.switches
                return switches?.gameModeEnable ?: !DeviceInfoUtils.isRussianRegion()
            }
        }
        return false
    }

    @JvmStatic
    fun getHostResponse(): GetHostResponse? {
        // Unlike the cached readers, this parses storage on every call and keeps no in-memory
        // copy.
        val serialized = getMmkv().getString("host_response", null)
        if (serialized == null || serialized.length == 0) return null

        return JsonUtils2.fromJson(
            ConfigSerializer(),
            serialized,
            GetHostResponse::class.java,
        )
    }

    @JvmStatic
    fun isGameMode(): Boolean {
        // Game mode needs both the feature switch and a config whose regionType is "game"; a null
        // config gives false.
        if (!isFeatureEnabled()) return false
        val configResponse = getConfig()
        return configResponse?.regionType == "game"
    }

    @JvmStatic
    fun saveMultiTunnelProxyLines(proxyLines: Map<String, ProxyLine?>) {
        // Removing the key on an empty map lets readers treat absence as the empty case.
        if (proxyLines.isEmpty()) {
            getMmkv().removeValueForKey("connected_multi_tunnel_proxyline")
            return
        }
        val mmkv = getMmkv()
        ConfigSerializer()
        val serialized = ConfigSerializer.gson.toJson(proxyLines)
        mmkv.putString("connected_multi_tunnel_proxyline", serialized)
    }

    @JvmStatic
    fun getMmkv(): MMKV = prefsLazy.value as MMKV

    @JvmStatic
    fun saveWebsites(websites: Map<String, *>) {
        if (websites.isEmpty()) {
            getMmkv().removeValueForKey("connected_website")
            return
        }
        val mmkv = getMmkv()
        ConfigSerializer()
        val serialized = ConfigSerializer.gson.toJson(websites)
        mmkv.putString("connected_website", serialized)
    }

    @JvmStatic
    fun saveTlsProxies(tlsProxies: Map<String, TLSProxy?>) {
        if (tlsProxies.isEmpty()) {
            getMmkv().removeValueForKey("connected_tlsproxy")
            return
        }
        val mmkv = getMmkv()
        ConfigSerializer()
        val serialized = ConfigSerializer.gson.toJson(tlsProxies)
        mmkv.putString("connected_tlsproxy", serialized)
    }

    @JvmStatic
    fun saveBypassApps(apps: Set<AppInfo>) {
        if (apps.isEmpty()) {
            getMmkv().removeValueForKey("connected_bypass")
            return
        }
        // Only packageName and uid are kept per app, in the set's iteration order.
        val json: JsonArray =
            apps.map { appInfo ->
                JsonObject().apply {
                    addProperty("packageName", appInfo.packageName)
                    addProperty("uid", appInfo.uid)
                }
            }.let {
                val array = JsonArray()
                it.forEach { obj -> array.add(obj) }
                array
            }
        getMmkv().putString("connected_bypass", json.toString())
    }

    @JvmStatic
    fun getGenericProxyLine(): ProxyLine? {
        val stateFlow = SelectedAppRepository.proxyLineLiveData
        // Same cache-first pattern as getConfig, under its own key and holder.
        return stateFlow.value ?: run {
            val serialized = getMmkv().getString("generic_proxy_line", null)
            if (serialized == null || serialized.length == 0) return null

            val line =
                JsonUtils2.fromJson(
                    ConfigSerializer(),
                    serialized,
                    ProxyLine::class.java,
                )
            MainDispatcher.mainHandler.post { SelectedAppRepository.proxyLineLiveData.value = line }
            line
        }
    }

    @JvmStatic
    fun saveGenericProxyLine(line: ProxyLine?) {
        MainDispatcher.mainHandler.post { SelectedAppRepository.proxyLineLiveData.value = line }
        // Storing a line writes with commit, while clearing it removes the key with apply.
        if (line != null) {
            ConfigSerializer()
            val jsonStr = ConfigSerializer.gson.toJson(line)
            getPreferences().putString("generic_proxy_line", jsonStr).commit()
        } else {
            getPreferences().remove("generic_proxy_line").apply()
        }
    }

    @JvmStatic
    fun getAdblockDb(): Pair<String, String>? {
        // Both the checksum and the file path must be stored; if either is missing the result is
        // null.
        val md5 = getMmkv().getString("adblock_db_md5", null)
        if (md5 != null) {
            val path = getMmkv().getString("adblock_db_file_path", null)
            if (path != null) {
                return md5 to path
            }
        }
        return null
    }

    @JvmStatic
    fun saveAccountLimitDialog(config: AccountLimitResponse?) {
        if (config == null) {
            getMmkv().removeValueForKey("show_account_limit_dialog")
            return
        }
        val mmkv = getMmkv()
        ConfigSerializer()
        val json = ConfigSerializer.gson.toJson(config)
        mmkv.putString("show_account_limit_dialog", json)
    }

    /** The limit reply saveAccountLimitDialog stored, or null. */
    fun getAccountLimitDialog(): AccountLimitResponse? {
        // This reader uses no in-memory cache and parses the stored JSON on every call.
        val json = getMmkv().getString("show_account_limit_dialog", null) ?: return null
        return ConfigSerializer.gson.fromJson(json, AccountLimitResponse::class.java)
    }

    @JvmStatic
    fun getFakeSimOperator(): String? = getMmkv().getString("fake_sim_operator", null)

    @JvmStatic
    fun saveLatestAppModeLink(apps: java.util.ArrayList<Triple<String, String, String>>) {
        // The link mode is recorded first, so it is saved even if building the JSON below throws.
        saveLatestLinkMode(2)
        try {
            val json = JsonArray()
            apps.forEach {
                val jsonObject = JsonObject()
                jsonObject.addProperty("package", it.first)
                jsonObject.addProperty("line", it.second)
                jsonObject.addProperty("node", it.third)
                json.add(jsonObject)
            }
            getPreferences().putString("latest_link_app_mode_info", json.toString()).apply()
            AppLogger.Logger.LogTree.instance.logInfo("VPN", "Save Latest Link Info ===> app mode info: $json")
        } catch (ee: Exception) {
            ee.printStackTrace()
        }
    }

    @JvmStatic
    fun saveLatestLinkMode(vpnMode: Int) {
        getPreferences().putInt("latest_link_mode", vpnMode).apply()
        // The label is only for the log line; the stored int is the raw vpnMode, so 5 is stored as
        // 5 and logged as "none".
        val mode = when (vpnMode) {
            1 -> "global"
            2 -> "app"
            3 -> "game"
            else -> "none"
        }
        AppLogger.Logger.LogTree.instance.logInfo("VPN", "Save Latest Link Info ===> vpn mode[$mode]")
    }

    @JvmStatic
    fun saveLatestGlobalModeLink(
        line: String,
        entryNode: String,
        apps: java.util.ArrayList<BypassInfo>,
    ) {
        saveLatestLinkMode(1)
        try {
            val package_ = JsonObject()
            package_.addProperty("line", line)
            package_.addProperty("node", entryNode)
            val bypass = JsonArray()
            apps.forEach {
                // An entry with no appInfo adds an empty string, keeping one array item per entry
                // in apps.
                bypass.add(JsonPrimitive(it.appInfo?.packageName ?: ""))
            }
            package_.add("bypass", bypass)
            getPreferences().putString("latest_link_global_mode_info", package_.toString()).apply()
            AppLogger.Logger.LogTree.instance.logInfo("VPN", "Save Latest Link Info ===> global mode info: $package_")
        } catch (ee: Exception) {
            ee.printStackTrace()
        }
    }

    @JvmStatic
    fun getGooglePlayReviewRecord(): ExposeRecord {
        val mmkv = getMmkv()
        val string = mmkv.getString("google_play_review_record_new", "")
        val data =
            JsonUtils2.fromJson(
                ConfigSerializer(),
                string,
                ExposeRecord::class.java,
            )
        // When parsing yields null, a fresh ExposeRecord is returned, so callers never see null.
        return data ?: ExposeRecord()
    }

    @JvmStatic
    fun resolveLastVpnMode(fallbackMode: Int?): Int {
        val mmkv = getMmkv()
        // -1 marks that no mode has been saved.
        val savedMode = mmkv.getInt("last_main_select_vpn_mode", -1)
        val normalizedSavedMode =
            if (savedMode == 3 && !isFeatureEnabled()) {
                -1
            } else {
                savedMode
            }

        // Example: saved 3 with the feature off and fallbackMode 2 stores 2 and returns 2; the
        // same with no fallback returns 1 and leaves the stored 3 in place.
        return when {
            normalizedSavedMode != -1 -> normalizedSavedMode
            fallbackMode != null -> {
                getPreferences()
                    .putInt("last_main_select_vpn_mode", fallbackMode)
                    .commit()
                fallbackMode
            }
            else -> 1
        }
    }
}
