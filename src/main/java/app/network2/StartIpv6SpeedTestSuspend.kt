/*
 * Starts ping tests for the IPv6 addresses of the generic proxy line and of each selected app's
 * proxy line. A remote switch or the local "ipv6_proxy_switch" can stop it early. When
 * clearExisting is false, only address and port pairs missing from SpeedTestHelper.pingCache are
 * tested. The tests run in GlobalScope, so this returns before they finish.
 */
package app.network2

import kotlinx.coroutines.GlobalScope

import app.bootstrap.SelectedAppRepository
import app.ui.text.CoroutineLauncher
import com.jalvenex.model.PingTask

/**
 * 启动 IPv6 节点测速测试（异步任务）
 * 
 * 功能说明：
 * - 收集配置中所有节点的 IPv6 地址
 * - 根据 clearExisting 参数决定是否清除已有缓存结果
 * - 在后台协程中执行 ping 测试
 * 
 * @param clearExisting 是否在测试前清除已有的测试结果
 */
suspend fun startIpv6SpeedTestSuspend(clearExisting: Boolean) {

    val rsp = AppPreferences.getConfig()
    // A missing config does not block the test; only ipv6Enable set to false does.
    if (rsp != null && rsp.switches?.ipv6Enable == false) {
        return
    }
    // 检查本地的 IPv6 代理开关，如果关闭则不执行测试
    if (!AppPreferences.getMmkv().getBoolean("ipv6_proxy_switch", true)) {
        return
    }

    // A set is used because the generic line and several apps can share addresses; tasks equal
    // under PingTask's equality go in only once.
    val specList = HashSet<PingTask>()
    // 1. 收集通用代理配置中的 IPv6 地址
    run {
        AppPreferences.getGenericProxyLine()?.let { proxyLine ->
            proxyLine.proxies?.forEach { proxy ->
                val ip = proxy.ipv6
                if (ip != null) {
                    // 强制测试：先删除该 IPv6 地址的所有缓存记录
                    if (clearExisting) {
                        // Cache entries are keyed by the address and port pair, so removing an
                        // entry forces a fresh ping even for an address tested before.
                        SpeedTestHelper.pingCache.remove(ip to proxyLine.speedTest.port)
                    }
                    // 非强制测试：只测试缓存中不存在的 IPv6 地址
                    if (clearExisting || !SpeedTestHelper.pingCache.containsKey(ip to proxyLine.speedTest.port)) {
                        specList.add(PingTask(ip, proxyLine.speedTest.port, 5, proxyLine.speedTest.type))
                    }
                }
            }
        }
    }
    // 2. 收集应用专属代理配置中的 IPv6 地址
    run {
        SelectedAppRepository.getSelectedAppInfos()
            .forEach { selectedApp ->
                selectedApp.proxyLine?.also { proxyLine ->
                    proxyLine.proxies?.forEach { proxy ->
                        val ip = proxy.ipv6
                        if (ip != null) {
                            // 强制测试：先删除该 IPv6 地址的所有缓存记录
                            if (clearExisting) {
                                SpeedTestHelper.pingCache.remove(ip to proxyLine.speedTest.port)
                            }
                            // 非强制测试：只测试缓存中不存在的 IPv6 地址
                            if (clearExisting || !SpeedTestHelper.pingCache.containsKey(ip to proxyLine.speedTest.port)) {
                                specList.add(PingTask(ip, proxyLine.speedTest.port, 5, proxyLine.speedTest.type))
                            }
                     }
                    }
                }
            }
    }
    // 3. 如果没有需要测试的 IPv6 地址，直接返回
    if (specList.isEmpty()) {
        // Nothing is launched when every address is already cached or none has an IPv6 value.
        return
    }

    // 4. 异步执行测速任务
    CoroutineLauncher.launchSafely(GlobalScope) {
        // The set is copied into an ArrayList because startSpeedTestInternal takes that type.
        SpeedTestHelper.startSpeedTestInternal(ArrayList(specList))
    }
}
