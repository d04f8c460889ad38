/*
 * Runs a traceroute to a host in one of two ways, chosen by useVersion2. With version 2, a native
 * function from the traceroute2 library runs on a thread started through DnsConfigHolder.
 * Otherwise, a task that points at the bundled libtraceroute.so is registered in
 * VpnFdServer.sessions under this instance, and VpnFdServer is started. stop() sets the stopped
 * flag, removes this instance's session under the same lock, and shuts the server socket only once
 * no sessions remain. The companion object routes protect(socket) calls to a callback supplied
 * through setProtectMethod.
 */
package com.ps.booster.traceroute

import callback.TraceListener
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import app.boost.core2.DnsConfigHolder
import vpn.socket.ActivityTracker
import vpn.socket.NetworkTask
import vpn.socket.TraceMode
import vpn.socket.VpnFdServer
import java.io.File
import java.io.IOException

@Keep
class TraceRoute(private val context: Context, private val useVersion2: Boolean = false) {
    /**
     * Set by stop() and checked before any listener callback, so a trace stopped mid-run reports
     * no completion.
     */
    @JvmField
    var stopped = false;

    /**
     * Destroyed by stop() when non-null; nothing in this class assigns it.
     */
    @JvmField
    var process: Process? = null

    init {
        // The native library is needed only on the version 2 path, because the external traceroute
        // function is called there alone.
        if (useVersion2) {
            System.loadLibrary("traceroute2")
        }
    }


    fun start(host: String, maxHop: Int, listener: TraceListener) {
        if (useVersion2) {
            // The string returned by traceroute is discarded, so the listener gets only completion
            // callbacks, never the trace output.
            DnsConfigHolder.startThread(null, {
                traceroute(host, maxHop)
                if (!stopped) {
                    listener.onTraceComplete()
                    listener.onFinish();
                }
            }, 31)
        } else {
            // The non-version-2 path expects the traceroute executable to be shipped as a file
            // named libtraceroute.so in the app's nativeLibraryDir.
            val filePath = File(context.applicationInfo.nativeLibraryDir, "libtraceroute.so")
            if (!filePath.exists() && !stopped) {
                val filesList = File(context.applicationInfo.nativeLibraryDir).list()
                IllegalStateException("${filePath.absolutePath} is not existed, nativeLibraryDir content: ${filesList?.joinToString()}")
                    .let { listener.onError() }
                return
            }

            // check if is directory
            if (filePath.isDirectory && !stopped) {
                IllegalStateException("${filePath.absolutePath} is directory").let { listener.onError() }
                return
            }

            val task = NetworkTask(filePath, this, host, maxHop)
            // Sessions are keyed by this instance, so a second start on the same object replaces
            // its earlier task, and stop() removes exactly this entry.
            synchronized(VpnFdServer) {
                VpnFdServer.sessions[this] = task
            }
            VpnFdServer.start(context)
        }
    }

    fun start(host: String, mode: TraceMode, listener: TraceListener) {
        if (useVersion2) {
            // ICMP is rejected on version 2 before any thread starts; the other modes call the
            // native function with maxHops 0.
            if (mode == TraceMode.ICMP) {
                if (!stopped) {
                    Throwable("not supports icmp mode").let { listener.onError() }
                }
                return
            }
            DnsConfigHolder.startThread(null, {
                traceroute(host, 0)
                if (!stopped) {
                    listener.onTraceComplete()
                    listener.onFinish();
                }
            }, 31)
        } else {
            val filePath = File(context.applicationInfo.nativeLibraryDir, "libtraceroute.so")
            if (!filePath.exists() && !stopped) {
                val filesList = File(context.applicationInfo.nativeLibraryDir).list()
                IllegalStateException("${filePath.absolutePath} is not existed, nativeLibraryDir content: ${filesList?.joinToString()}")
                    .let { listener.onError() }
                return
            }

            // check if is directory
            if (filePath.isDirectory && !stopped) {
                IllegalStateException("${filePath.absolutePath} is directory").let { listener.onError() }
                return
            }

            val task = ActivityTracker(mode, filePath, host, this)
            synchronized(VpnFdServer) {
                VpnFdServer.sessions[this] = task
            }
            VpnFdServer.start(context)
        }
    }

    @Throws(IOException::class)
    fun stop() {
        // Set first, so a version 2 thread that finishes during or after stop() skips the listener
        // callbacks.
        stopped = true
        // Locks the same VpnFdServer object used by start, so both guard the session map with one
        // monitor.
        val needToStopAfterFinishRunning = synchronized(VpnFdServer) {
            VpnFdServer.sessions.remove(this)
            VpnFdServer.sessions.isEmpty()
        }
        // The server is torn down only by the last stopper; for example, with two traces running,
        // stopping one leaves one session, so the receiver keeps running.
        if (needToStopAfterFinishRunning) {
            VpnFdServer.stopped = true
            VpnFdServer.serverSocket?.close()
            VpnFdServer.serverSocket = null
            Log.d("TraceRouteFdReceiver", "Once all TraceRoute operations are complete, stop the Receiver.")
        } else {
            Log.w("TraceRouteFdReceiver", "Wait for all TraceRoute routes to complete before stopping the Receiver.")
        }
        process?.destroy()
    }


    external fun traceroute(destination: String, maxHops: Int): String

    companion object {
        /**
         * Null until setProtectMethod is called; protect then returns false for every socket.
         */
        private var protectMethod: ((Int) -> Boolean)? = null
        @JvmStatic
        fun setProtectMethod(method: (Int) -> Boolean) {
            protectMethod = method
        }
        @JvmStatic
        @Keep
        fun protect(socket: Int): Boolean =
            protectMethod?.invoke(socket) ?: false
    }
}
