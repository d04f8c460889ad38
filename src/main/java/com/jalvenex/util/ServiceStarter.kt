/*
 * Starts a service by trying a foreground start first and falling back to a plain startService.
 * Every failure path catches Throwable, so errors are logged, never thrown.
 */
package com.jalvenex.util

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import zenviro.LogDispatcher

object ServiceStarter {
    fun startServiceCompat(context: Context, intent: Intent, isRestarting: Boolean) {
        // A restart skips the foreground attempt and goes straight to startService.
        if (isRestarting) {
            startServiceSafely(context, intent)
            return
        }
        try {
            ContextCompat.startForegroundService(context, intent)
            LogDispatcher.log(Log.INFO, "startForegroundService called")
        } catch (e: Throwable) {
            LogDispatcher.log(Log.ERROR, "startForegroundService failed: ${Log.getStackTraceString(e)}")
            startServiceSafely(context, intent)
        }
    }


    fun startServiceSafely(context: Context, intent: Intent) {
        try {
            context.startService(intent)
            LogDispatcher.log(Log.INFO, "startService called")
        } catch (e: Throwable) {
            LogDispatcher.log(Log.ERROR, "startService failed: ${Log.getStackTraceString(e)}")
        }
    }

}
