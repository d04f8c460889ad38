/*
 * Holds shared lookup caches and compares two NetworkInfo snapshots field by field. It also
 * flushes both the local host and address sets and the JVM's own DNS cache.
 */
package com.jalvenex.util

import android.net.NetworkInfo
import android.util.Log
import zenviro.LogDispatcher
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress

object NetworkUtils {
    /**
     * clearDnsCache empties hostCache and addressCache but leaves this map untouched.
     */
    val dnsLookupCache by lazy { HashMap<String, Any>() }
    val hostCache: HashSet<String> by lazy { HashSet() }
    val addressCache: HashSet<String> by lazy { HashSet() }
    fun isSameNetwork(networkInfo1: NetworkInfo?, networkInfo2: NetworkInfo?): Boolean {
        // True only if both are non-null and all thirteen fields match. extraInfo and reason are
        // compared with ==, so two nulls count as equal.
        return networkInfo1 != null && networkInfo2 != null && (networkInfo1.isConnected == networkInfo2.isConnected && networkInfo1.isAvailable == networkInfo2.isAvailable && networkInfo1.isConnectedOrConnecting == networkInfo2.isConnectedOrConnecting && networkInfo1.isFailover == networkInfo2.isFailover && networkInfo1.isRoaming == networkInfo2.isRoaming && networkInfo1.type == networkInfo2.type && networkInfo1.subtype == networkInfo2.subtype && networkInfo1.state == networkInfo2.state && networkInfo1.detailedState == networkInfo2.detailedState && networkInfo1.extraInfo == networkInfo2.extraInfo && networkInfo1.reason == networkInfo2.reason && networkInfo1.typeName == networkInfo2.typeName && networkInfo1.subtypeName == networkInfo2.subtypeName)
    }

    fun clearDnsCache() {
        // The local sets are emptied first, so they are cleared even when the reflective call
        // below fails.
        hostCache.clear()
        addressCache.clear()
        // InetAddress.clearDnsCache is hidden, so it is invoked reflectively
        try {
            // getMethod sees only public methods. Each reflective failure listed below is logged
            // and swallowed rather than rethrown.
            val clearDnsCache = InetAddress::class.java.getMethod("clearDnsCache")
            clearDnsCache.invoke(null)
        } catch (e: SecurityException) {
            e.printStackTrace()
            LogDispatcher.log(Log.ERROR, "Failed to clear DNS cache")
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            LogDispatcher.log(Log.ERROR, "Failed to clear DNS cache")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            LogDispatcher.log(Log.ERROR, "Failed to clear DNS cache")
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            LogDispatcher.log(Log.ERROR, "Failed to clear DNS cache")
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            LogDispatcher.log(Log.ERROR, "Failed to clear DNS cache")
        }
    }
}
