/*
 * Tracks whether mobile data and Wi-Fi are connected, and the addresses of the active network's
 * interface. A broadcast receiver calls refreshNetworkState, which checks both states off the main
 * thread. When either differs from the cached flags, it stores them, posts an EnabledEvent
 * carrying the Wi-Fi flag on the default EventBus, and rebuilds the IPv4 and IPv6 address queues.
 * The refreshing flag keeps one refresh coroutine running at a time, and calls made meanwhile are
 * dropped. Two NetworkRequest filters and two callback classes hold a cellular-only and a
 * Wi-Fi-only Network in cellularNetwork and wifiNetwork as the system reports them.
 */
package com.jalvevio.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.boost.core2.NetworkUtils
import app.event2.EnabledEvent
import app.feedback.Logger
import app.network2.AppContext
import app.network2.NetworkTypeUtils
import app.ui.text.CoroutineLauncher
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers

object NetworkStateMonitor {
    /**
     * The cached flags start as mobile false and Wi-Fi true, so the first refresh posts an event
     * only when the measured state differs from that pair.
     */
    var mobileConnected: Boolean = false
    var wifiConnected: Boolean = true
    var listener: ConnectivityManager.NetworkCallback? = null

    val ipv4Addresses: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    val ipv6Addresses: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    /**
     * Set before the refresh coroutine is launched and cleared as its last step, so a refresh
     * requested while one is running is skipped rather than queued.
     */
    @Volatile
    var refreshing: Boolean = false
    var cellularNetwork: Network? = null
    var wifiNetwork: Network? = null
    /**
     * One-shot marker: when it is non-null, the next broadcast still refreshes state but clears it
     * and skips the network-switch log line.
     */
    var ignoredIntent: Intent? = null

    /**
     * Matches only cellular networks that offer internet and are neither VPN nor restricted; the
     * Wi-Fi transport is removed so a Wi-Fi network never matches.
     */
    val cellularRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        .removeTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()

    val wifiRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        .removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    val networkStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // 检查网络连接状态
            refreshNetworkState(context)
            
            // The refresh above runs regardless; only the log line below is suppressed for the
            // marked broadcast.
            if (ignoredIntent != null) {
                ignoredIntent = null
                return
            }
            
            CoroutineLauncher.launch(Dispatchers.Default) {
                val networkType =
                    "Network switch detected(mobile: ${NetworkTypeUtils.getCurrentNetworkType()}, wifi: ${NetworkTypeUtils.getWifiState()}, vpn: ${NetworkTypeUtils.getEthernetState()})"
                Logger.info("NETWORK", networkType)
            }
            
        }
    }

    /**
     * Finds the interface whose name equals the active network's interfaceName and copies its
     * addresses into the shared queues; with no active network or no match, both queues end up
     * empty.
     */
    fun updateInterfaceAddresses() {
        val ipv4List = ArrayList<String>()
        val ipv6List = ArrayList<String>()

        // 可靠地获取Context：
        val context = getSystemContext()

        // The context lookup sits outside the try block, so a failure there reaches the caller
        // instead of being printed.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = connectivityManager.activeNetwork
        try {
            if (activeNetwork != null) {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                if (networkInterfaces != null) {
                    var currentInterface: NetworkInterface? = null

                    // The first interface whose name matches wins; if getLinkProperties returns
                    // null the names never match and no addresses are collected.
                    for (networkInterface in networkInterfaces) {
                        val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                        if (linkProperties?.interfaceName == networkInterface.getName()) {
                            currentInterface = networkInterface
                            break
                        }
                    }
                    if (currentInterface != null) {
                        val addressEnumeration = currentInterface.getInetAddresses()
                        for (inetAddress in addressEnumeration) {
                            if (inetAddress is Inet4Address) {
                                inetAddress.getHostAddress()?.let { ipv4List.add(it) }
                            } else if (inetAddress is Inet6Address) {
                                if (inetAddress.isIPv4CompatibleAddress) {
                                    val addr = inetAddress.address.copyOfRange(12, 16)
                                    InetAddress.getByAddress(addr).getHostAddress()?.let { ipv4List.add(it) }
                                } else if (!inetAddress.isLinkLocalAddress()) {
                                    inetAddress.getHostAddress()?.let { ipv6List.add(it) }
                                }
                            }
                        }
                    }
                }
            }

            // Clearing and refilling are separate steps, so a reader on another thread can briefly
            // see empty queues.
            ipv4Addresses.clear()
            ipv6Addresses.clear()
            ipv4Addresses.addAll(ipv4List)
            ipv6Addresses.addAll(ipv6List)

            
            Logger.debug(
                "NETWORK",
                "interface inet4: $ipv4Addresses  inet6: $ipv6Addresses"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefers AppContext.application, then ActivityThread.currentApplication through reflection,
     * then checks AppContext.application once more before throwing IllegalStateException.
     */
    private fun getSystemContext(): Context {
        // 尝试1：通过应用Context
        val appContext = AppContext.application
        if (appContext != null) {
            return appContext
        }

        // 尝试2：通过反射获取ActivityThread（备用方案）
        return try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            activityThreadClass.getMethod("currentApplication")
                .invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application
                ?: throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

    fun refreshNetworkState(context: Context) {
        if (refreshing) return
        refreshing = true
        CoroutineLauncher.launch(Dispatchers.Default) {
            val mobileConnected = NetworkUtils.isMobileDataEnabled(context)
            val wifiConnected = NetworkUtils.isWifiConnected(context)
            // A change in either flag triggers the update; an unchanged pair skips the event and
            // the address rebuild.
            if (mobileConnected != this@NetworkStateMonitor.mobileConnected ||
                wifiConnected != NetworkStateMonitor.wifiConnected
            ) {
                NetworkStateMonitor.mobileConnected = mobileConnected
                NetworkStateMonitor.wifiConnected = wifiConnected
                // Subscribers learn only the Wi-Fi state from this event; the mobile flag is
                // stored but not posted.
                org.greenrobot.eventbus.EventBus.getDefault().post(EnabledEvent(wifiConnected))
                
                updateInterfaceAddresses()
            }
            
            // 检查是否是计费网络
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.isActiveNetworkMetered
            
            refreshing = false
        }
    }

    /**
     * Clears the held network on onLosing as well as on loss, so cellularNetwork is null from the
     * moment the system signals the network is going away.
     */
    class CellularCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            cellularNetwork = network
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            cellularNetwork = null
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            cellularNetwork = null
        }

        override fun onUnavailable() {
            super.onUnavailable()
            cellularNetwork = null
        }
    }

    /**
     * Same pattern as CellularCallback, writing wifiNetwork.
     */
    class WifiCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            wifiNetwork = network
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            wifiNetwork = null
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            wifiNetwork = null
        }

        override fun onUnavailable() {
            super.onUnavailable()
            wifiNetwork = null
        }
    }

    /**
     * Shared single instances of each callback, matching cellularRequest and wifiRequest.
     */
    val cellularCallback = CellularCallback()
    val wifiCallback = WifiCallback()
}
