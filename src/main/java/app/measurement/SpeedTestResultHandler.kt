/*
 * Several callback interfaces share one object whose payload is fixed by the constructor used.
 * That payload is a GameId for speed-test results, a list of path segments for drawTrail, a
 * SavePasswordRequest for dispatchRequest, or an EventDispatchService for logEvent. Each method
 * casts payload to its own type, so each needs the matching constructor. The SavePasswordApi
 * argument is not kept.
 */
package app.measurement

import android.graphics.Path
import android.os.Bundle
import android.text.TextUtils
import app.api.Callback
import app.drawing.PathDrawer
import app.identity.ParcelUtils
import app.identity.SaveBinder
import app.identity.SavePasswordApi
import app.identity.SavePasswordCallback
import app.identity.SavePasswordClient
import app.log.Logger
import app.boost2.RomConfigStore
import app.prefs3.RouteSelector
import app.shape.PathSegment
import app.speedtest.SpeedTestListener
import app.tasks.SignInCallback
import com.quameza.romsdk.internal.network.response.ConfigResponse
import com.sybetro.model.GameId
import com.sybetro.model.TProxyEchoData
import com.google.android.gms.auth.api.identity.SavePasswordRequest
import com.ps.speedometer.model.BaseResult

/**
 * 根据 [payload] 的类型处理 tproxy 测速结果、路径裁剪、保存密码请求或事件记录。
 */
class SpeedTestResultHandler : MeasurementListener, SpeedTestListener, Callback {

    val payload: Any?

    constructor(client: SavePasswordApi?, request: SavePasswordRequest?) {
        payload = request
    }

    constructor(service: EventDispatchService) {
        payload = service
    }

    constructor(gameId: GameId?) {
        payload = gameId
    }

    constructor() {
        payload = ArrayList<PathSegment?>()
    }

    /**
     * The listener never asks the test to stop, and onBegin does nothing.
     */
    override fun shouldStop(): Boolean {
        return false
    }

    override fun onBegin() {
    }

    override fun onError(error: Exception) {
        error.printStackTrace()
        Logger.i("BOOST", "tproxy direct speed test failure: $error")
    }

    override fun onSuccess(results: ArrayList<BaseResult>) {
        Logger.k("BOOST", "tproxy direct speed test success: ${results.size}")
        val response: ConfigResponse? = RomConfigStore.loadConfig()
        // Only the exact strategy "min" selects minDelay; any other value, or no stored config,
        // uses avgDelay.
        val useMinDelay = response?.selectNodeStrategy == "min"
        for (r in results) {
            // A loss rate of exactly 1.0 is skipped, so those results never update the echo table;
            // results whose region is not a String are skipped too.
            if (r.lossRate == 1.0f) {
                continue
            }
            (r.task.spec.region as? String)?.let { region ->
                val delay = if (useMinDelay) r.minDelay else r.avgDelay
                val echoData = TProxyEchoData(r.task.spec.host(), r.task.spec.port(), delay.toInt())
                RouteSelector.updateTProxyEcho(payload as GameId, region, echoData)
            }
        }
        Logger.k("BOOST", "icmp_region2rtt: ${RouteSelector.echoByGroup}")
    }

    fun drawTrail(trail: Path) {
        // Walks the list from last to first, skipping null and hidden segments. x and y are
        // divided by 100 and rotation by 360, so a rotation value of 90 is passed as 0.25.
        for (i in (payload as ArrayList<PathSegment?>).size - 1 downTo 0) {
            val segment: PathSegment? = payload.get(i)
            if (segment == null || segment.hidden) {
                continue
            }
            PathDrawer.draw(
                trail, segment.x.value() / 100.0f, segment.y.value() / 100.0f,
                segment.rotation.value() / 360.0f
            )
        }
    }

    // 通过远程服务发送保存密码请求
    override fun dispatchRequest(
        result: Any?,
        callback: Any?,
    ) {
        val client = result as SavePasswordClient
        val taskSource = callback as SignInCallback
        // The sign-in callback is wrapped so the remote side reports back through it. The callback
        // binder is written before the request, and the transaction uses code 2.
        val saveCallback = SavePasswordCallback(taskSource)
        val binder = client.client() as SaveBinder
        val request = payload as SavePasswordRequest?
        val parcel = binder.obtainParcel()
        val transactionCode = ParcelUtils.transactionCode
        parcel.writeStrongBinder(saveCallback)
        ParcelUtils.writeRequest(parcel, request)
        binder.transact(parcel, 2)
    }

    // appId 为空时只记录警告，否则交给执行器记录事件
    override fun logEvent(packageName: String?, event: String?, bundle: Bundle?) {
        if (TextUtils.isEmpty(packageName)) {
            val service = payload as EventDispatchService
            val app = service.app
            // With no app attached, even the warning is dropped; in both cases the event is not
            // posted.
            if (app != null) {
                val logger = app.logger
                MeasurementApp.requireActions(logger)
                val warnings = logger.warnings
                warnings.log(event, "AppId not known when logging event")
            }
            return
        }
        (payload as EventDispatchService).executor().post(
            LogEventTask(
                this, packageName, event, bundle
            )
        )
    }
}
