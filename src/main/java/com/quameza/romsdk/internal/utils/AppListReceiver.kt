/*
 * Broadcast receiver that ignores intents lacking a data URI or an action, and hands every other
 * intent to an IntentTask run on a new thread.
 */
package com.quameza.romsdk.internal.utils

import app.subscription3.IntentTask
import kotlin.concurrent.thread
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class AppListReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Runs before the null checks, so the helper sees every broadcast, including ones that are
        // ignored next.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // The smart cast after the null check lets the next line use intent as non-null.
        if (intent?.data == null || intent.action == null) return
        // thread() starts the task right away, and onReceive returns without waiting for it to
        // finish.
        thread(block = IntentTask(intent, 0, intent))
    }
}
