package app.finish

import app.boost3.RouteManager
import app.boost4.BoostConnector
import app.boost4.BoostProcessCallback
import com.sybetro.model.State
import com.sybetro.model.VpnProcessState
import com.sybetro.process.model.BoostData
import com.sybetro.service.DividerVpnService

/**
 * Told by the RouteManager when its divider runs and when its VPN has stopped: once the divider
 * runs, the boost data of the started boost goes to [callback].
 */
class BoostFinishHandler(
    private val callback: BoostProcessCallback,
    private val listener: BoostConnector,
    private val layerController: RouteManager
) : RouteManager.BoostFinishListener {

    override fun onDividerRunning() {
        layerController.scheduled = true // a stop now stops the divider first (BoostController.stopBoost)
        val boostProxy = layerController.proxy
        val boostRules = boostProxy.boostRules
        val accResult = boostProxy.rttHolder.accResult()
        callback.onBoostData(
            BoostData(
                boostRules.gid,
                boostRules.dualChannelFreeLimit,
                accResult,
                boostRules.beginTime,
                boostRules.gamePing,
                boostRules.echoPing,
                boostRules.smartBoost,
                boostRules.dualChannel,
                boostProxy.dualChannel,
                boostRules.supportDualIpProtoChannel,
                boostRules.vendingBackgroundBoost,
                boostRules.blockDoT,
                boostRules.enableMultiPathAcc,
                boostRules.multiPathConfig?.enableMultiIngress == true,
                boostRules.boostIconState,
                boostRules.uZoneBoost?.tlsHook == true,
                boostRules.accPercent,
                boostRules.portScanConfig,
            )
        )
        DividerVpnService.notifyState(VpnProcessState(State.BOOST_SUCCEED)) // the service's session is connected
    }

    override fun onVpnStopped() {
        // the divider stopped on a stop request: the session ends (close reported, service stopped)
        layerController.release()
    }
}
