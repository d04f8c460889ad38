package com.ps.speedometer.model

import app.probe.NetworkKind
import app.proxy3.ProxyInfo2
import kotlin.math.max
import kotlin.math.sqrt
import speedtest2.PingHistory
import speedtest2.SpeedTestTask

/**
 * The outcome of one speed-test task: delays in ms (-1 when nothing came back), the share of lost
 * packets and the spread of the delays.
 */
open class BaseResult(val task: SpeedTestTask) : Cloneable {
    open var avgDelay: Long = -1L
    var maxDelay: Long = -1L
    var minDelay: Long = -1L
    var lossRate: Float = 0f
    var deviation: Int = 0
    var containsIpv6Result = false
    var dualProto = false
    var multiTunnelEnabled = false

    /**
     * Reads the FINAL records. A lost packet (delay -1) counts as 400 ms in the deviation and is
     * left out of the average, the minimum and the maximum.
     */
    open fun calcResult(records: PingHistory, isInterrupted: Boolean, proxyInfo: ProxyInfo2) {
        val measurements = records.resultsFor(NetworkKind.FINAL, false).values
        val lost = measurements.filter { it.delay == -1L }
        val received = measurements.filter { it.delay != -1L }
        containsIpv6Result = received.any { it.ip6 }
        // This is the share of all FINAL records, and 0 when there are none. For example, 1 lost
        // out of 4 gives 0.25.
        lossRate = if (measurements.isEmpty()) 0f else lost.size * 1.0f / measurements.size
        // Each loss counts as 400 ms to widen the spread. A delay of 0 is in neither list.
        val group = measurements.filter { it.delay > 0 }.map { it.delay.toDouble() } + List(lost.size) { 400.0 }
        deviation = standardDeviation(group).toInt()
        val positive = measurements.count { it.delay > 0 }
        if (positive > 0) {
            // The sum is divided by the count of positive delays; zero and lost delays add 0
            // through max. For example, 100, 200 and -1 give 300 / 2 = 150. With no positive
            // delay, avgDelay keeps its previous value.
            avgDelay = measurements.sumOf { max(it.delay, 0L) } / positive
        }
        // Every delay other than -1 counts here, 0 included.
        maxDelay = if (received.isEmpty()) -1 else received.maxOf { it.delay }
        minDelay = if (received.isEmpty()) -1 else received.minOf { it.delay }
    }

    public override fun clone(): BaseResult = super.clone() as BaseResult

    override fun toString(): String =
        "task(${task.taskId}) ${task.dest}(max = $maxDelay, min = $minDelay, avg = $avgDelay, lossRate = $lossRate, deviation = $deviation)"

    protected fun standardDeviation(values: List<Double>): Double {
        if (values.isEmpty()) return 0.0
        val mean = values.average()
        // This is the population deviation: it divides by n, not n - 1.
        return sqrt(values.sumOf { (it - mean) * (it - mean) } / values.size)
    }
}
