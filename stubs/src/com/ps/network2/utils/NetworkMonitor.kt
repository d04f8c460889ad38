// Stand-in for the network monitor library com.ps.network2 (not served): start and stop only;
// this stand-in measures nothing and never calls the listener back.
package com.ps.network2.utils

import android.content.Context
import com.ps.network2.model.NetworkType

object NetworkMonitor {
    @JvmStatic
    fun start(context: Context, interval: Long, type: NetworkType, listener: OnNetworkListener) {
    }

    @JvmStatic
    fun stop(context: Context) {
    }
}
