/*
 * Holds the API host this process uses and its fallback hosts. At first use a valid saved host
 * response supplies both. Otherwise the current host is a release channel picked from process
 * kind, build type and a debug override, and the fallbacks come from a fixed release-only list.
 * saveHostResponse later swaps in a server response, persists it and tells the listener.
 */
package app.host

import app.boost.DomainChangeCallback
import config.ConfigSerializer
import app.boost.core2.TestModeChecker
import app.boost.core2.ValidationUtils
import app.network2.AppPreferences
import app.network2.AppContext
import app.network2.LocalStore
import app.network2.NoSniManager
import app.channel.ReleaseChannel
import com.jalvevio.network.response.GetHostResponse
import com.jalvevio.BuildConfig
object HostConfig {

    fun initialized() = initialized
    fun currentHost() = currentHost
    fun optionalHosts() = optionalHosts
    /**
     * Becomes true only in saveHostResponse; loading a valid saved response at start does not set
     * it.
     */
    @Volatile var initialized = false
    /**
     * Must stay above currentHost and optionalHosts, since their initializers read it in
     * declaration order.
     */
    var hostResponse: GetHostResponse? = AppPreferences.getHostResponse()
    @Volatile var currentHost: SeparateHost = resolveCurrentHost()
    var optionalHosts: ArrayList<SeparateHost> = resolveOptionalHosts()

    // The forms the callers use for the current host and the initialized flag.
    val current: SeparateHost get() = currentHost
    val server: SeparateHost get() = currentHost
    val hostInitialized: Boolean get() = initialized
    val isInitialized: Boolean get() = initialized
    fun getInstance() = this
    fun getHost(): String = currentHost.host
    fun baseUrlAsHttps(): String = "https://" + currentHost.host

    /** The full https URL of a path (e.g. "/a/v1/game/trial") on the current host. */
    fun getFullResourceUrl(path: String): String = "https://" + currentHost.host + path

    fun resolveCurrentHost(): SeparateHost {
        hostResponse?.let {
            if (it.isValid()) {
                return SeparateHost(it.getHost(), it.getNosniHost())
            }
        }
        val envKey = if (AppContext.isMainProcess()) {
            if (BuildConfig.BUILD_TYPE == "release") "RELEASE" else "PRE_RELEASE"
        } else {
            if (TestModeChecker.isSsvpnTest()) "SSVPN_TEST" else "PROXY"
        }
        // A string saved under debug_api_separate_id replaces the key in every build type; a null
        // read falls back to the computed key.
        val chosenEnvKey = LocalStore.getKvStore().getString("debug_api_separate_id", envKey) ?: envKey
        return ReleaseChannel.fromId(chosenEnvKey)
    }

    fun resolveOptionalHosts(): ArrayList<SeparateHost> {
        if (BuildConfig.BUILD_TYPE != "release") {
            // Outside release builds, setting service_optional to false disables fallbacks, even
            // when a valid response lists some.
            if (!LocalStore.getKvStore().getBoolean("service_optional", true))
                return arrayListOf()
        }
        hostResponse?.let {
            if (it.isValid()) {
                val hosts = it.getOptionalHosts()?.map { hostInfo ->
                    SeparateHost(hostInfo.host, hostInfo.nosniHost)
                }
                // A valid response with no optional hosts falls through to the defaults below.
                if (!hosts.isNullOrEmpty()) return ArrayList(hosts)
            }
        }
        return if (AppContext.isMainProcess() && BuildConfig.BUILD_TYPE == "release"){
            arrayListOf(
                ReleaseChannel.fromId("SPEEDLYNK_RELEASE"),
                ReleaseChannel.fromId("CONNECTRLY_RELEASE"),
                ReleaseChannel.fromId("LYNKSIGNAL_RELEASE")
            )
        }else {
            arrayListOf()
        }
    }

    fun saveHostResponse(resp: GetHostResponse) {
        val signature = arrayOf(resp.getHost(), resp.getNosniHost(), resp.getWhoamiHost())
        // When the three values fail this check, the method returns before touching any state.
        if (!ValidationUtils.allArgsNotEmpty(*signature)) return

        initialized = true
        AppPreferences.getMmkv().putString(
            "host_response",
            ConfigSerializer.JsonSerializer.toJson(resp)
        )

        currentHost = SeparateHost(resp.getHost(), resp.getNosniHost())

        // A missing or empty list leaves the previous fallbacks in place rather than clearing
        // them.
        val hosts = resp.getOptionalHosts()?.map { SeparateHost(it.host, it.nosniHost) }?.let {
            if (it.isNotEmpty()) ArrayList(it) else null
        }
        if (hosts != null) optionalHosts = hosts

        NoSniManager.updateCname(resp.getHost(), resp.getNosniHost())
        // The listener is called after the CNAME update, with the newly set host.
        listener?.onDomainChanged(currentHost)
    }

    internal var listener: DomainChangeCallback? = null
}
