/*
 * Holds the settings and hooks that boost and proxy code reads from its host: a few fixed values
 * such as the release flag, version code, channel and SNI domain, plus many function-typed fields.
 * Getters such as appInBackground or dualWifiEnabled return whatever the supplied lambda reports
 * when called, so readers see current state rather than a snapshot. Action hooks such as
 * startIPV6SpeedTest and startCdnProxy deliver their results through a callback argument.
 */
package com.sybetro.model


import com.sybetro.task.Acc6EchoResult
import com.sybetro.task.AccEchoResult

/**
 * Data-class equality compares function fields by reference, so two configs built with different
 * lambda instances are unequal even if they behave alike. copy() can replace a single hook and
 * keep the rest.
 */
data class BoostGlobalConfig(
    val isRelease: Boolean,
    val appInBackground: () -> Boolean,
    val grayscale: (String) -> Boolean,
    val multiTunnelEnabled: (GameId, Boolean) -> Boolean,
    val supportDualWifi: () -> Boolean,
    val dualWifiEnabled: () -> Boolean,
    val transportExtWifi: () -> Int,
    val mainLinkChannel: String,
    val sniDomain: String?,
    val versionCode: Long,
    val deviceId: () -> String,
    val clientBrand: String,
    val useMinRTTForSelectNode: () -> Boolean,
    val rearDelayEnabled: () -> Boolean,
    val forceFrontDelay: () -> Boolean,
    val tcpEncryptionEnabled: () -> Boolean,
    val ipFragmentEnabled: () -> Boolean,
    val pingConfig: () -> Config,
    val tProxyPlatform: () -> String,
    val isAppForeground: (String, List<GameId>) -> Boolean,
    val getHybridProxyEventUrl: String,
    val onTProxyTrafficIdentified: (TProxyTrafficIdentifyResult2, IPGeoInfo?, String?) -> Unit,
    val startTProxyIcmpEcho: (GameId, HashMap<String, List<String>>) -> Unit,
    val startIPV6SpeedTest: (AccConfig, Int, List<Acc6EchoResult>, (Boolean) -> Unit) -> Unit,
    val startCdnServer: () -> Unit,
    val isCdnServerRunning: () -> Boolean,
    val getCdnServerAddr: () -> String,
    val getCdnServerPort: () -> Int,
    val startCdnProxy: (String, (List<Host>) -> Unit) -> Unit,
    val stopCdnProxy: (String) -> Unit,
    val getCdnProxy: (String, String) -> Ping,
    val startBoostedEcho: (String, List<String>) -> Unit,
    val handleInstantDropResult: () -> Unit,
    val handleResetTrigger: () -> Unit,
    val handleBoostSucceedInBoostProcess: (GameId, Boolean, Map<String, String>) -> Unit,
    val handleBoostStoppedInBoostProcess: (GameId) -> Unit,
    val handleTProxyTrafficIdentifiedInBoostProcess: (String) -> Unit,
    val handleIp6NetworkChanged: (AccEchoResult) -> Unit,
    val setLastAccUseIp6: (String, Boolean) -> Unit
)
