package com.ps.speedometer.business.nettask

import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.boost.core2.ValidationUtils
import speedtest2.SpeedTestDest

data class NetSpeedTestTask(
    @SerializedName("machines")
    @Expose
    var destList: List<SpeedTestDest>,
    @SerializedName("seq")
    @Expose
    val seq: Int,
    @SerializedName("protocol")
    @Expose
    val protocol: String,
    @SerializedName("rounds")
    @Expose
    val rounds: Int,
    @SerializedName("packets")
    @Expose
    val packets: Int,
    @SerializedName("interval_time")
    @Expose
    val interval: Long,
    @SerializedName("tr_options")
    @Expose
    var trOpt: String?,
    @SerializedName("category")
    @Expose
    val category: Int,  // 任务类型：0：一次性 1：长期任务
) : Validatable {

    companion object {
        const val ICMP = "ICMP"
        const val TRACEROUTE = "TR"
        const val UDP = "UDP"
        const val MAX_FAILED = 10
    }

    var gid: String? = null

    /**
     * 失败次数
     */
    var failedTimes: Int = 0

    var results: MutableList<List<NetSpeedTestTaskResult>> = ArrayList()

    fun addRoundResult(result: List<NetSpeedTestTaskResult>) {
        results.add(result)
    }

    /**
     * Identity is seq plus category alone, so tasks differing in destinations or protocol still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NetSpeedTestTask

        if (seq != other.seq) return false
        if (category != other.category) return false

        return true
    }

    /**
     * Reached from the tenth failure onward, since MAX_FAILED is 10.
     */
    fun failedLimitReached() = failedTimes >= MAX_FAILED
    /**
     * Returns seq alone, which keeps equal tasks hashing alike because equals also compares seq.
     */
    override fun hashCode(): Int {
        return seq
    }

    /**
     * A task with no gid counts as a protect task.
     */
    fun isProtectTask(): Boolean {
        return gid == null
    }

    /**
     * Not read-only: it clears earlier results and drops invalid destinations before the counts
     * are checked.
     */
    override fun isValid(): Boolean {
        if (protocol != ICMP && protocol != UDP
            && protocol != TRACEROUTE
        ) return false
        if (category != TaskCategory.ONE_TIME && category != TaskCategory.LONG_TIME) return false
        //先清空上次测试结果
        results = mutableListOf()
        destList = ValidationUtils.removeInvalidLogged(
            "Illegal IDLE speed test node:",
            destList
        ) as List<SpeedTestDest>
        // Checked after filtering, so a task whose every destination was invalid fails.
        if (rounds <= 0 || packets <= 0 || interval <= 0 || destList.isEmpty()) return false
        return true
    }

    /**
     * Each addRoundResult call uses up one round; upload is due once the result count equals
     * rounds exactly.
     */
    fun roundsLeft() = rounds - results.size

    fun shouldUpload() = results.size == rounds

    override fun toString(): String {
        return "NetSpeedTestTask(destList=$destList, seq=$seq, protocol=$protocol, rounds=$rounds, packets=$packets, interval=$interval, trOpt=$trOpt, category=$category)"
    }
}
