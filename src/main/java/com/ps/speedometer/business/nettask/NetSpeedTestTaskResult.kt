package com.ps.speedometer.business.nettask

import app.probe.NetworkKind
import app.speedtest.VpnState2
import com.ps.speedometer.model.BaseResult
import speedtest2.PingHistory
import app.proxy3.ProxyInfo2
import speedtest2.SpeedTestTask
import java.util.Date
import java.util.TimeZone

class NetSpeedTestTaskResult(task: SpeedTestTask) : BaseResult(task) {
    var isInterrupted = false
    var tracerouteResult: String? = null
    var completeTime = -1L
    var delays: MutableList<Long> = ArrayList<Long>()

    var networkType = ""
    override fun calcResult(records: PingHistory, isInterrupted: Boolean, proxyInfo: ProxyInfo2) {
        super.calcResult(records, isInterrupted, proxyInfo)

        val now = Date()
        // Shifts the local time by the gap between the device zone and GMT+8 at that instant; for
        // example a device on UTC+0 moves 8 hours ahead.
        completeTime = Date(
            now.time - (TimeZone.getDefault().getOffset(now.time) -
                    TimeZone.getTimeZone("GMT+8").getOffset(now.time))
        ).time // 转换成东八区世界时

        this.isInterrupted = isInterrupted
        // Adds to any delays already held, so a second call on the same object keeps the earlier
        // ones.
        delays.addAll(records.resultsFor(NetworkKind.FINAL, false).map { it.value.delay })

        // 丢弃延迟非正的结果
        var plist = ArrayList<Long>()
        delays.forEach {
            if (it > 0) {
                plist.add(it)
            }
        }
        // 取trimmed mean（去掉一个最小值and去掉一个最大值）
        this.avgDelay = if (plist.size > 5) {
            (plist.sum() - maxDelay - minDelay) / (plist.size - 2)
        } else if (plist.isNotEmpty()) {
            // With five or fewer positive delays the plain mean is used; integer division drops
            // the fraction, e.g. 10, 11, 12 and 12 give 11.
            plist.sum() / plist.size
        } else {
            // If no delay is positive, the average is 0.
            0
        }

        networkType = VpnState2.getNetworkType?.invoke() ?: "(none)"

    }

    override fun toString(): String {
        return "${super.toString()}, all delays = ${delays.joinToString()}}"
    }

}
