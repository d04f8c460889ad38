package app.host

import app.boost.DomainChangeCallback
import config.ConfigSerializer
import app.boost.core2.TestModeChecker
import app.boost.core2.ValidationUtils
import app.network2.AppPreferences
import app.network2.CrashReporter
import app.network2.LocalStore
import app.network2.NoSniManager
import com.jalvevio.network.response.GetHostResponse
import com.jalvevio.BuildConfig
object HostConfig {

    fun initialized() = initialized
    fun currentHost() = currentHost
    fun optionalHosts() = optionalHosts
    @Volatile var initialized = false
    private var hostResponse: GetHostResponse? = AppPreferences.getHostResponse()
    @Volatile private var currentHost: SeparateHost = resolveCurrentHost()
    private var optionalHosts: ArrayList<SeparateHost> = resolveOptionalHosts()

    /**
     * A stored valid host response wins; otherwise the host comes from the build and app type, and
     * the "debug_api_separate_id" setting can override that key.
     */
    private fun resolveCurrentHost(): SeparateHost {
        hostResponse?.let {
            if (it.isValid()) {
                return SeparateHost(it.host, it.nosniHost)
            }
        }
        val envKey = if (CrashReporter.isMainApp()) {
            if (BuildConfig.BUILD_TYPE == "release") "RELEASE" else "PRE_RELEASE"
        } else {
            if (TestModeChecker.isSsvpnTest()) "SSVPN_TEST" else "PROXY"
        }
        val chosenEnvKey = LocalStore.kvStore.getString("debug_api_separate_id", envKey) ?: envKey
        return SeparateHostFactory.get(chosenEnvKey)
    }

    private fun resolveOptionalHosts(): ArrayList<SeparateHost> {
        // Outside release builds, turning off "service_optional" (default on) means no optional
        // hosts at all.
        if (BuildConfig.BUILD_TYPE != "release") {
            if (!LocalStore.kvStore.getBoolean("service_optional", true))
                return arrayListOf()
        }
        hostResponse?.let {
            if (it.isValid()) {
                val hosts = it.optionalHosts?.map { hostInfo ->
                    SeparateHost(hostInfo.host, hostInfo.nosniHost)
                }
                // A valid response with an empty or absent optional list falls through to the
                // built-in defaults.
                if (!hosts.isNullOrEmpty()) return ArrayList(hosts)
            }
        }
        return if (CrashReporter.isMainApp() && BuildConfig.BUILD_TYPE == "release"){
            arrayListOf(
                SeparateHostFactory.get("SPEEDLYNK_RELEASE"),
                SeparateHostFactory.get("CONNECTRLY_RELEASE"),
                SeparateHostFactory.get("LYNKSIGNAL_RELEASE")
            )
        }else {
            arrayListOf()
        }
    }

    fun saveHostResponse(resp: GetHostResponse) {
        val signature = arrayOf(resp.host, resp.nosniHost, resp.whoamiHost)
        // Nothing is saved or changed unless host, nosniHost and whoamiHost all pass validation.
        if (!ValidationUtils.allValid(*signature)) return

        initialized = true
        AppPreferences.editor().putString(
            "host_response",
            ConfigSerializer.JsonSerializer.toJson(resp)
        )

        currentHost = SeparateHost(resp.host, resp.nosniHost)

        // An empty or missing optional list keeps the previous optional hosts rather than clearing
        // them.
        val hosts = resp.optionalHosts?.map { SeparateHost(it.host, it.nosniHost) }?.let {
            if (it.isNotEmpty()) ArrayList(it) else null
        }
        if (hosts != null) optionalHosts = hosts

        // Runs after currentHost is set, so the listener and NoSniManager see the new pair.
        NoSniManager.updateCname(resp.host, resp.nosniHost)
        listener?.onDomainChanged(currentHost)
    }

    var listener: DomainChangeCallback? = null
}
