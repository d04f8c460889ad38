/*
 * Runs datagram ping tests against proxy endpoints and publishes the results.
 * startSpeedTestFromCollection gathers distinct PingTasks from every line of the given
 * collections, including proxy IPv6 addresses. startSpeedTestInternal then runs them with a
 * PingTaskRunner on the IO dispatcher, binding the socket to a physical network when asked. Each
 * result is graded into pingCache under its (ip, port) key and posted to requestLiveData. When the
 * runner reports completion or an error, publishSpeedTestResult either restarts the test because
 * the VPN came up in the meantime or hands the results to SpeedTestResultJob. resultsLiveData and
 * pingMap are views on the same lazily created objects.
 */
package app.network2

import app.feedback.Logger
import app.speedtest.ping.PingPacketCodec
import app.speedtest.ping.PingTaskRunner
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import androidx.lifecycle.MutableLiveData
import com.jalvenex.model.PingResult
import com.jalvenex.model.PingTask
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.SpeedTest
import com.jalvevio.model.VpnConfig
import com.jalvevio.utils.NetworkStateMonitor
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

object SpeedTestHelper {

    /**
     * This maps (ip, port) to the state from SpeedTest.computeState, and a later result for the
     * same endpoint replaces the earlier one.
     */
    @JvmStatic
    val pingCache by lazy { ConcurrentHashMap<Pair<String?, Int?>, Int>() }

    /** Posted (Unit) each time a finished test has written its grades into [pingCache]. */
    @JvmField
    val speedTestClearLiveData = lazy { MutableLiveData<Unit>() }

    /**
     * Reading this forces the lazy creation of speedTestClearLiveData on first access.
     */
    val resultsLiveData: MutableLiveData<Unit>
        get() = speedTestClearLiveData.value

    /** Each single ping result as it arrives. */
    val requestLiveData by lazy { MutableLiveData<PingResult>() }

    /**
     * vpnConnected is the VPN state captured when the test started, and list2 is empty when the
     * runner reported an error.
     */
    fun publishSpeedTestResult(vpnConnected: Boolean, config: VpnConfig, list: ArrayList<PingTask>, list2: List<PingResult>) {
        // The VPN came up while the test was running without it
        if (!vpnConnected && VpnManager.isConnected()) {
            // Restarts with the same tasks under the new VPN state, and the results of the
            // outdated run are not published.
            CoroutineLauncher.launch(Dispatchers.IO) { startSpeedTestInternal(list) }
            return
        }

        Logger.info("UI", "SpeedTestResult from collection list: $list2")
        CoroutineLauncher.launch(Dispatchers.IO, SpeedTestResultJob(config, list2, null))
    }

    suspend fun startSpeedTestInternal(pingTasks: ArrayList<PingTask>) {
        CoroutineLauncher.runSuspend {
            // Captured once, so every listener callback compares against the state at the start of
            // the test.
            val vpnConnected = VpnManager.isConnected()
            // Without a VPN config no test runs, since the packet settings and the grading both
            // come from the config.
            val config = AppPreferences.getVpnConfig() ?: return@runSuspend
            CoroutineLauncher.launch(Dispatchers.IO) {
                PingTaskRunner(config.speedTestPackets).apply {
                    // Nothing runs when the runner provides no socket.
                    getSocket()?.let { socket ->
                        if (VpnManager.isConnectedFor(0)) {
                            (NetworkStateMonitor.wifiNetwork
                                ?: NetworkStateMonitor.cellularNetwork)?.let {
                                try {
                                    // This uses Wi-Fi, or cellular when Wi-Fi is absent, and only
                                    // when isConnectedFor(0) is true; a failed bind is logged and
                                    // the test goes on with the socket unbound.
                                    it.bindSocket(socket)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Logger.warn(
                                        "NETWORK",
                                        "bind DatagramSocket to network failed ${e.message}"
                                    )
                                }
                            }
                        }
                        for (task in pingTasks) {
                            addTask(task)
                        }
                        this.listener = object : PingPacketCodec.PingListener {
                            override fun onResult(pingResult: PingResult) {
                                // Results that arrive after the VPN came up during a test started
                                // without it are dropped, so pingCache keeps no stale grades while
                                // publishSpeedTestResult restarts the test.
                                if (vpnConnected == false && VpnManager.isConnected()) {
                                    return
                                }
                                pingCache[Pair(pingResult.ip, pingResult.port)] =
                                    SpeedTest.computeState(pingResult, config)
                                requestLiveData.postValue(pingResult)
                            }

                            override fun onError(e: Exception) {
                                // An error publishes an empty result list, which still passes
                                // through the restart check for the VPN.
                                publishSpeedTestResult(
                                    vpnConnected,
                                    config,
                                    pingTasks,
                                    emptyList()
                                )
                            }

                            override fun onResults(resultList: List<PingResult>) {
                                publishSpeedTestResult(vpnConnected, config, pingTasks, resultList)
                            }

                            override fun onProcess(progress: Int) {
                            }
                        }
                        // Starts only after the tasks and the listener are in place.
                        start()
                    }
                }
            }
        }
    }

    val pingMap: ConcurrentHashMap<Pair<String?, Int?>, Int>
        get() = pingCache

    fun startSpeedTestFromCollection(collections: List<ProxyCollection>) {
        // An empty collection list starts no test.
        if (collections.isEmpty()) {
            return
        }
        // A HashSet ensures that tasks PingTask treats as equal, such as two lines that share a
        // speed-test endpoint, are pinged once.
        val taskSet = HashSet<PingTask>()
        for (proxyCollection in collections) {
            for (line in proxyCollection.lines) {
                // Every line adds its own speed-test endpoint, and each proxy with an IPv6 address
                // adds a task for that address on the same port and type.
                taskSet.add(PingTask(line.speedTest.ip, line.speedTest.port, 5, line.speedTest.type))
                for (proxy in line.proxies) {
                    proxy.ipv6?.let {
                        taskSet.add(PingTask(it, line.speedTest.port, 5, line.speedTest.type))
                    }
                }
            }
        }
        CoroutineLauncher.launch(Dispatchers.IO) {
            startSpeedTestInternal(ArrayList(taskSet))
        }
    }
}
