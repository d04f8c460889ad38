/*
 * Turns one round of ping records into latency statistics. calcResult reads the FINAL measurements
 * into this object's own average, min, max, loss rate and deviation. When the task supports
 * multi-tunnel, it then calls fillResultByType for WIFI, MOBILE and WIFI2, each with and without
 * the tunnel flag. Each of those calls builds a nested BaseResult and a raw delay list in fields
 * of its own. A delay of -1 marks a lost packet throughout; copy and clone duplicate the computed
 * fields.
 */
package speedtest

import app.feedback.Logger
import app.probe.NetworkKind
import com.ps.speedometer.model.BaseResult
import com.jalvevio.BuildConfig
import kotlin.math.max
import speedtest2.PingHistory
import app.proxy3.ProxyInfo2
import speedtest2.SpeedTestTask

class CurveSpeedTestResult(task: SpeedTestTask) : BaseResult(task) {
    /**
     * Builds the nested result for one kind and tunnel flag. It returns before touching any field
     * when that kind has no measurements, so the field keeps its earlier value, which is null on a
     * new object. Kinds other than WIFI, MOBILE and WIFI2 fall through to the empty else branch.
     */
    fun fillResultByType(kind: NetworkKind, records: PingHistory, forMobileMultiTunnel: Boolean) {
        val measurements = records.resultsFor(kind, forMobileMultiTunnel).values
        if (measurements.isEmpty()) {
            return
        }

        // Raw delays in record order with the -1 entries kept, stored as this kind's delay list.
        val delays = measurements.map { it.delay }
        when (kind) {
            NetworkKind.WIFI -> {
                if (forMobileMultiTunnel) {
                    primaryTunnelResult = BaseResult(task)
                    primaryTunnelDelays = delays
                } else {
                    primaryResult = BaseResult(task)
                    primaryDelays = delays
                }

                // The !! cannot fail, because the same flag picked and assigned this field just
                // above.
                with(if (forMobileMultiTunnel) primaryTunnelResult!! else primaryResult!!) {
                    if (measurements.any { it.delay > 0 }) {
                        // Negatives are clamped to 0 and the divisor counts only positive delays,
                        // so zero and lost samples add to neither side: delays 100, 200, 0, -1
                        // give 300 / 2 = 150. The any() guard keeps the count above zero.
                        avgDelay = measurements.sumOf { max(it.delay, 0L) }.div(measurements.count{ it.delay > 0 })
                    }
                    val lostPackets = measurements.filter { it.delay == -1L }
                    // Success means anything other than -1, so a 0 delay counts here and can
                    // become minDelay: with 100, 200, 0, -1 this gives max 200 and min 0.
                    val successfulPackets = measurements.filter { it.delay != -1L }
                    containsIpv6Result = successfulPackets.any { it.ip6 }
                    maxDelay = if (successfulPackets.isEmpty()) -1 else successfulPackets.maxOf { it.delay }
                    minDelay = if (successfulPackets.isEmpty()) -1 else successfulPackets.minOf { it.delay }
                    // Fraction of lost samples over all samples, so 1 lost out of 4 gives 0.25.
                    lossRate = lostPackets.size * 1.0f / measurements.size
                    val group = mutableListOf<Double>()
                    // Zero delays are left out of the deviation sample, so 100, 200, 0, -1 yields
                    // [100, 200, 400].
                    group.addAll(measurements.filter { it.delay > 0 }.map { it.delay.toDouble() })
                    // each lost packet counts as 400 ms
                    repeat(lostPackets.size) { group.add(400.0) }
                    // toInt truncates the fractional part.
                    deviation = standardDeviation(group).toInt()
                }
            }

            NetworkKind.MOBILE -> {
                if (forMobileMultiTunnel) {
                    secondaryTunnelResult = BaseResult(task)
                    secondaryTunnelDelays = delays
                } else {
                    secondaryResult = BaseResult(task)
                    secondaryDelays = delays
                }

                // Uses the same arithmetic as the WIFI branch, written into the MOBILE fields. A
                // change to one branch must be repeated in all three to keep the kinds comparable.
                with(if (forMobileMultiTunnel) secondaryTunnelResult!! else secondaryResult!!) {
                    if (measurements.any { it.delay > 0 }) {
                        avgDelay = measurements.sumOf { max(it.delay, 0L) }.div(measurements.count{ it.delay > 0 })
                    }
                    val dropped = measurements.filter { it.delay == -1L }
                    val succeeded = measurements.filter { it.delay != -1L }
                    containsIpv6Result = succeeded.any { it.ip6 }
                    maxDelay = if (succeeded.isEmpty()) -1 else succeeded.maxOf { it.delay }
                    minDelay = if (succeeded.isEmpty()) -1 else succeeded.minOf { it.delay }
                    lossRate = dropped.size * 1.0f / measurements.size
                    val group = mutableListOf<Double>()
                    group.addAll(measurements.filter { it.delay > 0 }.map { it.delay.toDouble() })
                    repeat(dropped.size) { group.add(400.0) }
                    deviation = standardDeviation(group).toInt()
                }
            }

            NetworkKind.WIFI2 -> {
                if (forMobileMultiTunnel) {
                    tertiaryTunnelResult = BaseResult(task)
                    tertiaryTunnelDelays = delays
                } else {
                    tertiaryResult = BaseResult(task)
                    tertiaryDelays = delays
                }

                // WIFI2 fills the tertiary fields with identical arithmetic.
                with(if (forMobileMultiTunnel) tertiaryTunnelResult!! else tertiaryResult!!) {
                    if (measurements.any { it.delay > 0 }) {
                        avgDelay = measurements.sumOf { max(it.delay, 0L) }.div(measurements.count{ it.delay > 0 })
                    }
                    val missing = measurements.filter { it.delay == -1L }
                    val valid = measurements.filter { it.delay != -1L }
                    containsIpv6Result = valid.any { it.ip6 }
                    maxDelay = if (valid.isEmpty()) -1 else valid.maxOf { it.delay }
                    minDelay = if (valid.isEmpty()) -1 else valid.minOf { it.delay }
                    lossRate = missing.size * 1.0f / measurements.size
                    val group = mutableListOf<Double>()
                    group.addAll(measurements.filter { it.delay > 0 }.map { it.delay.toDouble() })
                    repeat(missing.size) { group.add(400.0) }
                    deviation = standardDeviation(group).toInt()
                }
            }
            else -> {}
        }
    }

    override fun calcResult(records: PingHistory, forMobileMultiTunnel: Boolean, proxyInfo: ProxyInfo2) {
        // FINAL records are always read with the tunnel flag false.
        val measurements = records.resultsFor(NetworkKind.FINAL, false)
        // Each of these flags is true when any FINAL sample reports it, and false for an empty
        // map.
        dualProto = measurements.isNotEmpty() && measurements.values.any { it.sendData.dualProto }
        containsIpv6Result = measurements.isNotEmpty() && measurements.values.any { it.ip6 }
        finalDelays = measurements.values.map { it.delay }
        val dropped = measurements.values.filter { it.delay == -1L }
        // successfully received
        val succeeded = measurements.values.filter { it.delay != -1L }
        lossRate = dropped.size * 1.0f / measurements.size
        val group = mutableListOf<Double>()
        group.addAll(measurements.values.filter { it.delay > 0 }.map { it.delay.toDouble() })
        repeat(dropped.size) { group.add(400.0) }
        deviation = standardDeviation(group).toInt()
        // avgDelay is set only when some delay is positive. Otherwise the log line is the only
        // thing that tells an all-lost round from an empty one, and avgDelay keeps its prior
        // value, which is 400 on a new object.
        if (measurements.values.any { it.delay > 0 }) {
            val v = measurements.values.map { it.delay }
            avgDelay = v.sumOf { max(it, 0) }.div(measurements.values.count{ it.delay > 0 })
        } else if (measurements.isNotEmpty()) {
            Logger.i("Speedometer", "This round all speed test packet loss.")
        } else {
            Logger.i("Speedometer", "This round speed test results empty.")
        }
        maxDelay = if (succeeded.isEmpty()) -1 else succeeded.maxOf { it.delay }
        minDelay = if (succeeded.isEmpty()) -1 else succeeded.minOf { it.delay }
        // Nested results are filled only for tasks that support multi-tunnel. The order of the six
        // calls does not change the outcome, because each call writes separate fields.
        if (task.supportMultiTunnel) {
            fillResultByType(NetworkKind.WIFI, records, false)
            fillResultByType(NetworkKind.WIFI, records, true)
            fillResultByType(NetworkKind.MOBILE, records, false)
            fillResultByType(NetworkKind.MOBILE, records, true)
            fillResultByType(NetworkKind.WIFI2, records, false)
            fillResultByType(NetworkKind.WIFI2, records, true)
        }
        // True only when both a WIFI result (plain or tunnel) and a MOBILE result (plain or
        // tunnel) exist; WIFI2 plays no part.
        multiTunnelEnabled = (primaryResult != null || primaryTunnelResult != null)
                && (secondaryResult != null || secondaryTunnelResult != null)
        // Runs last, after every read of the FINAL map's values; finalDelays was already mapped
        // into a new list.
        measurements.clear()
    }

    /**
     * Builds a new instance for the same task. Each delay list is copied into a new ArrayList, so
     * the copy holds its own list instances, and nested results are copied through their clone.
     */
    fun copy(): CurveSpeedTestResult {
        val r = CurveSpeedTestResult(task)
        r.avgDelay = this.avgDelay
        r.minDelay = this.minDelay
        r.maxDelay = this.maxDelay
        r.deviation = this.deviation
        r.lossRate = this.lossRate
        r.containsIpv6Result = this.containsIpv6Result
        r.dualProto = this.dualProto
        r.finalDelays = ArrayList<Long>(finalDelays)
        r.primaryDelays = ArrayList<Long>(primaryDelays)
        r.secondaryDelays = ArrayList<Long>(secondaryDelays)
        r.tertiaryDelays = ArrayList<Long>(tertiaryDelays)
        r.primaryResult = primaryResult?.clone()
        r.secondaryResult = secondaryResult?.clone()
        r.tertiaryResult = tertiaryResult?.clone()
        r.primaryTunnelDelays = ArrayList<Long>(primaryTunnelDelays)
        r.secondaryTunnelDelays = ArrayList<Long>(secondaryTunnelDelays)
        r.tertiaryTunnelDelays = ArrayList<Long>(tertiaryTunnelDelays)
        r.primaryTunnelResult = primaryTunnelResult?.clone()
        r.secondaryTunnelResult = secondaryTunnelResult?.clone()
        r.tertiaryTunnelResult = tertiaryTunnelResult?.clone()
        r.multiTunnelEnabled = this.multiTunnelEnabled

        return r
    }

    /**
     * Routes clone to copy, so cloning keeps the delay lists and the nested results.
     */
    public override fun clone(): BaseResult {
        return copy()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals this one.
        if (other?.javaClass != CurveSpeedTestResult::class.java) return false

        other as CurveSpeedTestResult

        // Only avgDelay, the six nested results and containsIpv6Result are compared. Min, max,
        // loss rate, deviation, dualProto and the delay lists are ignored.
        if (avgDelay != other.avgDelay) return false
        if (primaryResult != other.primaryResult) return false
        if (secondaryResult != other.secondaryResult) return false
        if (tertiaryResult != other.tertiaryResult) return false
        if (primaryTunnelResult != other.primaryTunnelResult) return false
        if (secondaryTunnelResult != other.secondaryTunnelResult) return false
        if (tertiaryTunnelResult != other.tertiaryTunnelResult) return false
        if (containsIpv6Result != other.containsIpv6Result) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, using 0 for a null nested result, so equal
        // objects hash alike.
        var result = avgDelay.hashCode()
        result = 31 * result + (primaryResult?.hashCode() ?: 0)
        result = 31 * result + (secondaryResult?.hashCode() ?: 0)
        result = 31 * result + (tertiaryResult?.hashCode() ?: 0)
        result = 31 * result + (primaryTunnelResult?.hashCode() ?: 0)
        result = 31 * result + (secondaryTunnelResult?.hashCode() ?: 0)
        result = 31 * result + (tertiaryTunnelResult?.hashCode() ?: 0)
        result = 31 * result + containsIpv6Result.hashCode()
        return result
    }

    override fun toString(): String {
        // The detailed line with domain, port and statistics is used only for IPv6 results whose
        // destination is a CurveSpeedTestDest. Every other case uses BaseResult's text.
        return if (containsIpv6Result && task.dest is CurveSpeedTestDest) {
            "task(${task.taskId}) ${(task.dest as CurveSpeedTestDest).domainName}:${task.dest.port}(max = $maxDelay, min = $minDelay, avg = $avgDelay, lossRate = $lossRate, deviation = $deviation)"
        } else super.toString()
    }

    /**
     * Starts at 400, the same value counted for a lost packet. calcResult overwrites it only when
     * some delay is positive.
     */
    override var avgDelay: Long = 400L
    /**
     * Primary fields are for WIFI, secondary for MOBILE and tertiary for WIFI2, with the Tunnel
     * variants for the same kinds under the tunnel flag. Each stays null until fillResultByType
     * finds data for it.
     */
    var primaryResult: BaseResult? = null
    var secondaryResult: BaseResult? = null
    var tertiaryResult: BaseResult? = null
    var primaryTunnelResult: BaseResult? = null
    var secondaryTunnelResult: BaseResult? = null
    var tertiaryTunnelResult: BaseResult? = null
    /**
     * Raw FINAL delays with -1 for each lost packet. The lists below hold the same data for each
     * kind and flag and stay empty until filled.
     */
    var finalDelays: List<Long> = emptyList()
    var primaryDelays: List<Long> = emptyList()
    var secondaryDelays: List<Long> = emptyList()
    var tertiaryDelays: List<Long> = emptyList()
    var primaryTunnelDelays: List<Long> = emptyList()
    var secondaryTunnelDelays: List<Long> = emptyList()
    var tertiaryTunnelDelays: List<Long> = emptyList()
}
