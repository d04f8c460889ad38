/*
 * Runs one timed speed test of the deputy WiFi network per Timer tick; the deputy WiFi callback in
 * MultiNetworkManager schedules it every 30 seconds. Each tick stops the collector left by the
 * previous tick. It cancels this task for good once callbacks are not registered or multi-tunnel
 * or dual WiFi is off. Otherwise it tests only while cellularPreferred is true and a deputy
 * network exists. The new collector is kept in MultiNetworkManager.wifiSpeedTestTask so the next
 * tick can stop it.
 */
package app.prefs3

import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import com.sybetro.model.Acc
import com.sybetro.task.BaseSpeedTestTask.Result
import com.sybetro.task.BaseSpeedTestTask.Task
import com.sybetro.task.SpeedTestResultCollector
import com.sybetro.task.SpeedTestWriteThread
import java.util.TimerTask

/**
 * 副 WiFi（DEPUTY_WIFI）定时测速任务。
 *
 * 由 [MultiNetworkManager.registerNetworkCallbacks] 中创建，
 * 每 30 秒执行一次（通过 [java.util.Timer.schedule] 周期调度），
 * 对 [acc] 的 IP 发起测速，评估副 WiFi 网络质量。
 *
 * 以下条件任一不满足时 [cancel] 自身并退出：
 * - [MultiNetworkManager] 已注册网络回调（started）
 * - [MultiNetworkManager.isMultiTunnelEnabled] 为 true
 * - 双 WiFi 开关（dualWifiEnabled）为 true
 *
 * 仅当 [MultiNetworkManager.deputyWifiNetwork] 已就绪且
 * [MultiNetworkManager.cellularPreferred] 为 true（蜂窝为主链路）时才发起测速。
 *
 * @param acc 提供测速目标 IP
 */
class WifiSpeedTestTimerTask(val acc: Acc) : TimerTask() {

    /**
     * 执行一次定时测速。
     *
     * 1. 停止上一轮测速任务
     * 2. 校验前置条件，不满足则 cancel 自身
     * 3. 创建新的 [SpeedTestResultCollector]，通过副 WiFi 发起测速
     */
    override fun run() {
        // Stopping happens before the checks, so even the tick that cancels the task ends the last
        // test.
        MultiNetworkManager.wifiSpeedTestTask?.stop()
        // This reads dualWifiEnabled directly, without the supportDualWifi check that
        // isDualWifiEnabled adds.
        if (!MultiNetworkManager.started
            || !MultiNetworkManager.isMultiTunnelEnabled
            || GlobalConfigHolder.getConfig()!!.dualWifiEnabled() != true
        ) {
            cancel()
            return
        }
        // Returning here skips only this tick; the schedule stays in place.
        if (MultiNetworkManager.deputyWifiNetwork == null || !MultiNetworkManager.cellularPreferred) {
            return
        }
        Logger.info("CORE", "Start timed deputy wifi speed test")
        val callback = object : SpeedTestResultCollector.SpeedTestCallback {
            override fun onError(task: Task?, error: String?) {
            }

            override fun onResult(task: Task, result: Result) {
            }

            override fun onTaskFinished(task: Task) {
            }

            override fun onLoss(task: Task, sent: Int, received: Int) {
            }
        }
        val task = Task(acc.ip, 9999)
        // 3 is the deputy WiFi code used by MultiNetworkManager.getNetworkForType.
        task.network = 3
        val resultCollector = SpeedTestResultCollector()
        MultiNetworkManager.wifiSpeedTestTask = resultCollector
        resultCollector.tasks.add(task)
        // 按地址和端口判断是否已有对应的结果桶
        var exists = false
        for (existing in resultCollector.resultsByTask.keys) {
            if (existing.address == task.address && existing.port == task.port) {
                exists = true
            }
        }
        if (!exists) {
            val obj = Task(task.address, task.port)
            obj.packagePrefix = task.packagePrefix
            obj.tag = task.tag
            resultCollector.resultsByTask[obj] = SampleBucket(resultCollector.packetCount)
        }
        resultCollector.setListener(callback)
        if (resultCollector.tasks.isEmpty()) {
            return
        }
        resultCollector.initPacketSizes(ArrayList(resultCollector.resultsByTask.keys))
        resultCollector.running = true
        SpeedTestWriteThread(resultCollector).start()
    }
}
