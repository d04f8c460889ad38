/*
 * Keeps one running curve speed test and the listeners for it, keyed by task id. startBoostedTest
 * builds a UdpProbeTask from the given tasks, attaches a SpeedTestCallback, starts it and records
 * it with its TaskInfo. stopTask, or a new start, stops the runner and clears the four result
 * queues. addListener replays the queued results to a listener that joins the running test, and
 * updateEchoIp rewrites the destinations of tasks that it looks up by tag. All of this state sits
 * in the object's fields without synchronization.
 */
package speedtest

import app.boost.core2.ResultQueue
import app.callback.SpeedTestCallback
import app.feedback.Logger
import network.NetworkType2
import app.speedtest.SpeedTestRunner
import app.speedtest.UdpProbeTask
import speedtest2.SpeedTestTask
import speedtest2.TestConfig
import com.sybetro.model.Ping

object BoostSpeedTestManager {
    val listenersById = mutableMapOf<String, MutableSet<ResultCallback>>()
    var currentTask: TaskInfo? = null
    var currentSpeedTester: SpeedTestRunner<CurveSpeedTestResult>? = null

    /**
     * Result queues for the running test; addListener replays them in boost, echo, port, speed
     * order, and they are cleared whenever the runner is stopped.
     */
    val boostTasks = ResultQueue<CurveSpeedTestResult>()
    val echoTasks = ResultQueue<CurveSpeedTestResult>()
    val portTasks = ResultQueue<CurveSpeedTestResult>()
    val speedTasks = ResultQueue<CurveSpeedTestResult>()

    /**
     * Ids other than the running test's are ignored, so a stale id cannot stop a newer test;
     * registered listeners are kept.
     */
    fun stopTask(id: String) {
        if (id == currentTask?.id) {
            currentSpeedTester?.stop()
            currentSpeedTester = null
            currentTask = null

            listOf(echoTasks, portTasks, speedTasks, boostTasks).forEach { it.clear() }
        }
    }

    fun startBoostedTest(
        taskInfo: TaskInfo, boostedSpeedTestTask: SpeedTestTask, directTask: SpeedTestTask?,
        ingressTask: SpeedTestTask?, fallbackTask: SpeedTestTask?, portScanTasks: ArrayList<SpeedTestTask>
    ) {
        // A running test is replaced rather than rejected; the old runner is stopped and its
        // queued results are cleared, as in stopTask.
        val some = currentTask
        if (some != null) {
            Logger.info("Speedometer", "handle boosted, but id(${taskInfo.id}) is not null")
            currentSpeedTester?.stop()
            currentSpeedTester = null
            listOf(echoTasks, portTasks, speedTasks, boostTasks).forEach { it.clear() }
        }

        currentTask = taskInfo

        val config = TestConfig(false, true, 2000, Int.MAX_VALUE)
        val runner = UdpProbeTask(config, CurveSpeedTestResult::class.java)

        runner.addTask(boostedSpeedTestTask, true)
        if (directTask != null) {
            runner.addTask(directTask, true)
        }
        if (ingressTask != null) {
            runner.addTask(ingressTask, true)
        }
        if (fallbackTask != null) {
            runner.addTask(fallbackTask, false)
        }

        // The callback is attached before the port scan tasks are added and before start, so it is
        // in place once the runner begins.
        val callback = SpeedTestCallback(taskInfo, runner, boostedSpeedTestTask, directTask, ingressTask, fallbackTask, portScanTasks)
        runner.listener = callback

        portScanTasks.forEach { runner.addTask(it, false) }
        runner.start()

        // Set only after start returns; until then currentSpeedTester is null, so addListener
        // skips the replay and updateEchoIp finds no tasks.
        currentSpeedTester = runner
    }

    fun addListener(id: String, listener: ResultCallback) {
        val next = listenersById.getOrPut(id) { mutableSetOf() }
        next.add(listener)

        // Only a listener for the running test gets the queued results at once, gathered into one
        // list passed to onScanStarted.
        if (currentTask?.id == id && currentSpeedTester != null) {
            val list = ArrayList<CurveSpeedTestResult>()

            list.addAll(boostTasks)
            list.addAll(echoTasks)
            list.addAll(portTasks)
            list.addAll(speedTasks)

            listener.onScanStarted(list)
        }
    }

    fun removeListener(listener: ResultCallback) {
        listenersById.values.forEach { list -> list.remove(listener) }
    }

    fun updateEchoIp(id: String, boostEchoIP: String, boostEchoIP6: String, attempts: Int, ip6AvailableNetworks: Map<NetworkType2, Boolean>,
                     directEchoIp: String?, directPing: Ping?, ingressEchoIp: String?, ingressPing: Ping? ) {
        val task = currentTask
        // Updates for an id other than the running test's are logged and dropped.
        if (task?.id != id) {
            Logger.debug("Speedometer", "Curve speed test，update echo ip：$boostEchoIP, but id($id) error, correct id ${currentTask?.id}")
            return
        }

        Logger.debug("Speedometer", "Curve speed test，update boost echo ip：${boostEchoIP}(${boostEchoIP6}), direct echo ip: $directEchoIp, dup ingress echo ip: $ingressEchoIp")

        // currentTask was matched against id just above, so it is non-null here and tag 2 is
        // chosen.
        val tag = if (currentTask != null) 2 else 3

        val echoTask = currentSpeedTester?.findTaskByTag(tag)
        val echoDest = echoTask?.dest
        // For a CurveSpeedTestDest, the IPv6 name is set and IPv6 support is reset to false for
        // WIFI, WIFI2 and MOBILE, then overwritten by each entry; for example, {MOBILE=true}
        // leaves only MOBILE supported.
        if (echoDest != null) {
            echoDest.host = boostEchoIP
            if (echoDest is CurveSpeedTestDest) {
                val ipv6Dest: CurveSpeedTestDest = echoDest
                ipv6Dest.domainName = boostEchoIP6

                ipv6Dest.prepare(NetworkType2.WIFI, false)
                ipv6Dest.prepare(NetworkType2.WIFI2, false)
                ipv6Dest.prepare(NetworkType2.MOBILE, false)

                val list = ip6AvailableNetworks.entries.iterator()
                while (list.hasNext()) {
                    val pair = list.next()
                    ipv6Dest.prepare(pair.key, pair.value)
                }
            }

            echoTask?.pingTimes = attempts
            echoDest.extra = directPing
        }

        // The direct and ingress hosts change only when a new IP is given, and the ingress ping
        // replaces extra only when it is non-null.
        if (directEchoIp != null) {
            val directTask = currentSpeedTester?.findTaskByTag(0)
            directTask?.dest?.host = directEchoIp
        }

        if (ingressEchoIp != null) {
            val dupIngressTask = currentSpeedTester?.findTaskByTag(5)
            dupIngressTask?.dest?.host = ingressEchoIp
            if (ingressPing != null) {
                dupIngressTask?.dest?.extra = ingressPing
            }

            Logger.debug("Speedometer", "update boost echo ip：$boostEchoIP, direct echo ip: $directEchoIp, dup ingress echo ip: $ingressEchoIp, $ingressPing $dupIngressTask")
        }
    }
}
