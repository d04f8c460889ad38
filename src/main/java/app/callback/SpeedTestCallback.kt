package app.callback

import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import app.feedback.Logger
import app.probe.lastBoostTime
import app.probe.planTasks
import app.probe.taskCounter
import app.speedtest.SpeedTestRunner
import app.speedtest.VpnState2
import listener.SpeedTestListener
import speedtest.BoostSpeedTestManager
import speedtest.CurveSpeedTestResult
import speedtest.TaskInfo
import speedtest.TaskType
import speedtest2.SpeedTestDest
import speedtest2.SpeedTestTask
import kotlin.math.roundToLong

/**
 * Listener for one round of curve speed-test results. It sends the raw results to registered
 * listeners and derives the next set of results through planTasks. It appends those results to
 * BoostSpeedTestManager's shared deques and reports them back to the listeners. When directTask is
 * null, the direct-path latency is synthesized from the boosted ping.
 */
class SpeedTestCallback(
    val info: TaskInfo,
    val probeTask: SpeedTestRunner<CurveSpeedTestResult>,
    val boostTask: SpeedTestTask,
    val directTask: SpeedTestTask?,
    val httpPingTask: SpeedTestTask?,
    val tcpConnectTask: SpeedTestTask?,
    val records: ArrayList<SpeedTestTask>
) : SpeedTestListener<CurveSpeedTestResult> {
    /**
     * The probe is stopped and the manager's current task is cleared before startBoostedTest is
     * called with this same task set, so the new run starts with no stale current task. The error
     * itself is only logged.
     */
    override fun onError(error: Exception) {
        probeTask.stop()
        BoostSpeedTestManager.currentTask = null
        BoostSpeedTestManager.startBoostedTest(this.info, this.boostTask, this.directTask, this.httpPingTask, this.tcpConnectTask, this.records)
        Logger.i("Speedometer", "Speed test failed: $error")
    }

    /**
     * The task counts as ready only when VpnState2.sessionManager is set and returns exactly true
     * for this task id. A missing function, or a null or false result, all count as not ready.
     */
    override fun isReady(): Boolean {
        val checker = VpnState2.sessionManager
        return checker != null && checker.invoke(
            info.id
        ) == true
    }

    override fun onLastRoundSent() {
    }

    override fun onResults(results: ArrayList<CurveSpeedTestResult>) {
        // 处理回调结果
        BoostSpeedTestManager.listenersById[info.id]?.forEach {
            // Each listener gets its own list of copies, so a listener that mutates a result
            // cannot affect other listeners or the processing below.
            it.onScanResults(ArrayList(results.map { it.copy() }))
        }


        // 取出各结果缓存
        val testResults = BoostSpeedTestManager
        // These deques are shared manager state that persists across rounds. This method reads
        // their last elements and appends new ones.
        val dest = testResults.boostTasks
        val mockBoostCache = testResults.echoTasks
        val curSpeedTestResult = this.directTask
        // 根据是否有直连任务选择对应的结果缓存
        val deque2 =
            if (curSpeedTestResult == null) testResults.speedTasks else testResults.portTasks

        // 确定当前任务类型
        val x = curSpeedTestResult == null
        // The main result tag is 1 when there is no direct task and 0 otherwise. The same tag
        // later picks which planned result goes into deque2.
        val targetType = if (x) 1 else 0

        // 筛选出各种任务的结果
        val uPingTestResult = results.firstOrNull { it.task.tag == 2 }

        // This result is used only on the branch with a direct task. Without one, the value is
        // built below instead.
        val uploadTestResult = results.firstOrNull { it.task.tag == targetType }

        val httpPingResult = results.firstOrNull { it.task.tag == 4 }

        val tcpConnectResult = results.firstOrNull { it.task.tag == 5 }

        // 如果有相关数据，则处理并生成下一轮任务
        var newCurveResults: List<CurveSpeedTestResult>?
        if (x && uPingTestResult != null) {
            if (dest.isEmpty()) {
                // An empty boosted history marks a fresh run, so the round counter restarts at
                // zero.
                taskCounter = 0L
            }
            // 没有直连任务时，根据加速结果生成模拟的直连结果
            val mockResult = CurveSpeedTestResult(
                SpeedTestTask(
                    SpeedTestDest("", 0),
                    1,
                    false,
                    false,
                    1
                )
            )
            // Both values are pinned to 400 ms only when every ping was lost and the device also
            // reports no network. Full loss with a network present follows the normal path.
            if (uPingTestResult.lossRate == 1.0f && !NetworkUtils.isNetworkAvailable(AppContext.getContext2())) {
                // 全部丢包且无网络时，两者都记为最大延迟
                mockResult.avgDelay = 400L
                uPingTestResult.avgDelay = 400L
            } else {
                // The task's completedPings count is added before clamping, so the 400 ms cap applies to
                // the adjusted value.
                uPingTestResult.avgDelay += uPingTestResult.task.completedPings.toLong()
                if (uPingTestResult.avgDelay > 400L) {
                    uPingTestResult.avgDelay = 400L
                }
                // This path reads the last boosted result and the last stored speed result. It is
                // skipped at round 60 or when the boosted deque is empty.
                if (taskCounter != 60L && !dest.isEmpty()) {
                    val lastMockDirect = testResults.speedTasks.last()
                    val mode = TaskType.B
                    val enhanced = info.oversea
                    // lastBoostTime is reset to -1 here, so this branch fires only once per
                    // setting. The new value builds on the previous stored speed result rather
                    // than on the current ping.
                    if (taskCounter == lastBoostTime) {
                        // 到达指定轮次时，在上次模拟结果基础上加一次较大的延迟
                        lastBoostTime = -1L
                        val offset = if (enhanced) 0 else 50
                        if (uPingTestResult.avgDelay <= 100L) {
                            // With oversea false the offset is 50, so a ping of 100 ms or less
                            // adds 50..100 ms to the last stored value. With oversea true it adds
                            // 100..150 ms.
                            mockResult.avgDelay = lastMockDirect.avgDelay + (100 - offset..150 - offset).random()
                        } else {
                            mockResult.avgDelay = lastMockDirect.avgDelay + (150 - offset..200 - offset).random()
                        }
                        // Only results built in this branch have extra set on their dest.
                        mockResult.task.dest.extra = true
                    } else {
                        val lastBoosted = dest.last()
                        val latency = uPingTestResult.avgDelay
                        if (latency <= 100L) {
                            when (mode) {
                                TaskType.B -> {
                                    val threshold = if (enhanced) 30 else 20
                                    val gap = latency - lastBoosted.avgDelay
                                    // The gap compares this round's ping with the last boosted
                                    // delay. For example, latency 80, last boosted 70 and oversea
                                    // false give a gap of 10, which is at most 20, so 10..20 ms is
                                    // added.
                                    if (gap <= threshold) {
                                        val factor = if (enhanced) 3 else 1
                                        mockResult.avgDelay = latency + (factor * 10..factor * 20).random()
                                    } else {
                                        // A larger gap widens the addition: gap..2·gap without
                                        // oversea, 2·gap..3·gap with it. For example, a gap of 40
                                        // without oversea adds 40..80 ms.
                                        val extra = if (enhanced) (2 * gap..gap * 3).random() else (gap..2 * gap).random()
                                        mockResult.avgDelay = uPingTestResult.avgDelay + extra
                                    }
                                }
                                else -> mockResult.avgDelay = latency + (5..15).random()
                            }
                        } else if (latency in 100L..200L) {
                            when (mode) {
                                TaskType.B -> {
                                    val gap = latency - lastBoosted.avgDelay
                                    if (gap <= 30L) {
                                        val base = if (enhanced) 30 else 0
                                        // For example, latency 150 with a gap of 30 or less gets
                                        // 30..60 ms added, or 60..90 ms when oversea.
                                        mockResult.avgDelay = latency + (base + 30..base + 60).random()
                                    } else {
                                        // For example, a gap of 40 adds 100..160 ms when oversea
                                        // (2.5·40 rounds to 100) and 80..120 ms otherwise.
                                        val extra = if (enhanced) ((gap * 2.5f).roundToLong()..4 * gap).random() else (gap * 2..3 * gap).random()
                                        mockResult.avgDelay = extra + latency
                                    }
                                }
                                else -> mockResult.avgDelay = latency + (10..20).random()
                            }
                        } else {
                            when (mode) {
                                // Above 200 ms the synthesized value is fixed at the 400 ms
                                // ceiling.
                                TaskType.B -> mockResult.avgDelay = 400L
                                else -> {
                                    mockResult.avgDelay = latency + (20..40).random()
                                    if (mockResult.avgDelay > 400L) {
                                        mockResult.avgDelay = 400L
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without usable history the value is a fixed step over the ping. For example,
                    // 40 becomes 60, 80 becomes 130, 150 becomes 250, and anything above 200
                    // becomes 400.
                    val latency = uPingTestResult.avgDelay
                    if (latency <= 50L) {
                        mockResult.avgDelay = latency + 20
                    } else if (latency in 51L..100L) {
                        mockResult.avgDelay = latency + 50
                    } else if (latency in 101L..200L) {
                        mockResult.avgDelay = latency + 100
                    } else {
                        mockResult.avgDelay = 400L
                    }
                }
            }
            // planTasks receives the current ping, the synthesized result and both shared deques.
            // It returns the results to store for this round.
            newCurveResults = planTasks(
                info, uPingTestResult,
                mockResult, dest, mockBoostCache
            )
        } else if (curSpeedTestResult != null && uPingTestResult != null && uploadTestResult != null) {
            // With a direct task present, the measured result with the main tag takes the place of
            // a synthesized one.
            newCurveResults = planTasks(
                info, uPingTestResult,
                uploadTestResult, dest, mockBoostCache
            )
        } else {
            // If the ping or main result is missing, nothing is stored and listeners get no
            // onScanStarted call for this round.
            newCurveResults = null
        }

        // 更新结果队列并调用回调
        if (newCurveResults != null) {
            // 更新加速任务结果
            dest.offer(newCurveResults.first { it.task.tag == 2 })

            // 更新模拟加速任务结果
            mockBoostCache.offer(newCurveResults.first { it.task.tag == 3 })

            // 更新主要速度测试任务结果
            deque2.offer(newCurveResults.first { it.task.tag == targetType })

            // 调用所有回调
            BoostSpeedTestManager.listenersById[info.id]?.forEach {
                // Each listener gets fresh copies of the planned results. The tag 4 and tag 5
                // results are appended as the original objects, not copies, and only when present.
                val allResults = ArrayList<CurveSpeedTestResult>().apply {
                    addAll(newCurveResults.map { result -> result.copy() })

                    if (httpPingResult != null) {
                        add(httpPingResult)
                    }

                    if (tcpConnectResult != null) {
                        add(tcpConnectResult)
                    }
                }

                // This runs after the deques are updated, so a listener that reads them already
                // sees this round's entries.
                it.onScanStarted(allResults)
            }
        }
    }

}
