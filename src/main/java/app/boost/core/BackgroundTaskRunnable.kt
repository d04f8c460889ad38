/*
 * Runs one of several posted tasks, choosing the branch by the integer kind and casting the
 * payload to the type that branch expects, so a kind paired with the wrong payload throws
 * ClassCastException. Kind 0 publishes a boost's delay as a connection event. Kind 4 finishes a
 * successful boost: it saves the chosen game and node to preferences, reports success to the
 * session's listener and, when the response asks for it, checks recent use of the
 * com.android.vending package. Kind 7 hides a location header's loading state no sooner than one
 * second after the activity's start time, and any other kind does nothing.
 */
package app.boost.core

import android.app.usage.StorageStatsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import app.boost.ConnectionEvent
import app.boost3.setAccelerating
import app.boost5.AppStateHolder
import app.boost2.BoostConnectTask
import app.boost2.BoostProcessProxy
import app.boost2.RomConfigStore
import app.boost2.UsageSortComparator
import app.boost.core2.AppContext
import app.boost.core2.BoostTaskFactory
import app.prefs3.MultiNetworkManager
import app.feedback.Logger
import kotlinx.coroutines.delay
import app.network.DeviceNetworkHelper
import result.BoostSuccess
import app.storage.StorageSizeCallback
import app.ui.text.CoroutineLauncher
import com.quameza.romsdk.model.BoostInfo
import com.jalvevio.activity.SelectLocationActivity
import java.lang.ref.WeakReference
import java.util.Collections

class BackgroundTaskRunnable(private val kind: Int, private val payload: Any) : Runnable {

    // The third argument is ignored.
    constructor(payload: Any, kind: Int, extra: Any?) : this(kind, payload)

    override fun run() {
        when (kind) {
            // The event carries -1 as its first value and the success info's accDelay, widened to
            // Long, as its second; StartBoostCallback posts this kind after a successful start.
            0 -> AppStateHolder.boostState.events.postValue(
                ConnectionEvent(
                    -1L,
                    (payload as BoostSuccess).info.accDelay.toLong(),
                ),
            )

            4 -> {
                // The procedure is held weakly, so if the session has already been collected the
                // task ends without reporting anything.
                val session = (payload as BoostConnectTask).procedure.get() ?: return
                val boostData = com.sybetro.process.BoostSession.boostData
                // Without boost data no success result can be built, so in this case the listener
                // is never called.
                if (boostData == null) {
                    Logger.warn("BOOST", "onDividerRunning, but boost data null.")
                    return
                }
                Logger.info("BOOST", "Boost success: $boostData")
                val selectedGame = session.game
                val gameId = selectedGame.gid
                RomConfigStore.prefs.edit().putString("last_game", gameId).apply()
                val accNode = session.accEchoResult?.acc?.id
                val accIp = session.accEchoResult?.acc?.ip
                // When there is no echo result, the node id and ip are stored as null and the port
                // falls back to 0.
                val accPort = session.accEchoResult?.acc?.port ?: 0
                RomConfigStore.prefs.edit().putString("last_acc_id", accNode).apply()
                RomConfigStore.prefs.edit().putString("last_acc_ip", accIp).apply()
                RomConfigStore.prefs.edit().putInt("last_acc_port", accPort).apply()
                // The speed-test task is created only once per session and is also installed as
                // the process proxy's delegate, so later success runs reuse it.
                if (session.speedTestTask == null) {
                    val speedTest = BoostConnectTask(WeakReference(session), selectedGame, null)
                    session.speedTestTask = speedTest
                    BoostProcessProxy.delegate = speedTest
                }
                val result = BoostSuccess(BoostInfo(boostData.accResult.finalDelay(), boostData.smartBoost))
                val listener = session.listener
                listener.onResult(result)
                val resp = session.accResponse
                // Everything below runs only when the response asks for a background-application
                // check; otherwise the listener's result is the last step.
                if (!(resp != null && resp.needCheckBackgroundApplication)) return
                val usm = AppContext.getContext2().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                var list: MutableList<UsageStats>? = null
                if (usm != null) {
                    val endTime = System.currentTimeMillis()
                    // A begin time of 0 asks for all stored usage history up to now; an
                    // IllegalStateException from the service leaves the list null.
                    val beginTime = 0L
                    list = try {
                        usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime)
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        null
                    }
                }
                // A null or empty list, or one with no com.android.vending entry, falls through to
                // the warning below, which treats it as missing usage-stats permission.
                if (!list.isNullOrEmpty()) {
                    Collections.sort(list, UsageSortComparator(0))
                    list[0].packageName
                    var used: UsageStats? = null
                    for (stats in list) {
                        if ("com.android.vending" == stats.packageName) {
                            used = stats
                            break
                        }
                    }
                    if (used != null) {
                        Logger.info("BOOST", "need check background app, package usage stats permission granted")
                        val appTotalUsedTime = DeviceNetworkHelper.getPlayStoreLastUsedTime()
                        // The check is skipped when the last use is at least an hour old (3600000
                        // ms) or equals the timestamp stored in preferences; then acceleration is
                        // switched off only if the listener agrees to interrupt.
                        if (System.currentTimeMillis() - appTotalUsedTime >= 3600000L ||
                            RomConfigStore.prefs.getLong("N9ohKYh3vRCzAa", -1L) == appTotalUsedTime
                        ) {
                            Logger.info("BOOST", "Not started within a specific time or the time period has been processed")
                            if (listener.shouldInterrupt(false)) {
                                setAccelerating(false)
                            }
                        } else {
                            // Otherwise the package's data size is measured and handed to a
                            // callback bound to the session.
                            val sizeCallback = StorageSizeCallback(session)
                            val context = AppContext.getContext2()
                            // On API 26 and later, a missing package yields 0 bytes, as does any
                            // other failure; if the storage stats service is absent, no size is
                            // reported at all.
                            if (Build.VERSION.SDK_INT >= 26) {
                                val ssm = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager?
                                if (ssm != null) {
                                    val handle = Process.myUserHandle()
                                    val dataBytes = try {
                                        ssm.queryStatsForPackage(
                                            context.packageManager.getApplicationInfo("com.android.vending", 0).storageUuid,
                                            "com.android.vending",
                                            handle,
                                        ).dataBytes
                                    } catch (e: PackageManager.NameNotFoundException) {
                                        0L
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        0L
                                    }
                                    sizeCallback.onSize(dataBytes)
                                }
                            } else {
                                val pm = context.packageManager
                                // Whether the reflective lookup succeeds or throws, the callback
                                // gets -1, so devices below API 26 always report an unknown size.
                                try {
                                    val method = pm.javaClass.getMethod(
                                        "getPackageSizeInfo",
                                        String::class.java,
                                        Class.forName("android.content.pm.IPackageStatsObserver"),
                                    )
                                    // The size observer is a hidden platform type, so the size is
                                    // reported as unknown here.
                                    sizeCallback.onSize(-1L)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    sizeCallback.onSize(-1L)
                                }
                            }
                        }
                        // Returning here keeps a found entry from reaching the permission warning
                        // and the setAccelerating(true) call below.
                        return
                    }
                }
                Logger.warn("BOOST", "need check background app, but package usage stats permission not granted")
                setAccelerating(true)
            }

            7 -> {
                // Elapsed time is measured against the activity's start time: for example, 300 ms
                // elapsed schedules a 700 ms delay before hiding, while 1000 ms or more hides at
                // once.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val activity = payload as SelectLocationActivity
                val elapsed = elapsedRealtime - activity.startTimeMillis
                if (elapsed < 1000L) {
                    val job = activity.pendingJob
                    // An already pending job is kept, so repeated runs inside the first second
                    // launch only one coroutine, and the job clears its own reference when done.
                    activity.pendingJob = job ?: CoroutineLauncher.launch(activity.lifecycleScope) {
                        // Waits out the rest of the second, then hides the header's spinner.
                        delay(1000L - elapsed)
                        val header = activity.recommendLocationHeaderAdapter
                        header.needUi = false
                        header.notifyDataSetChanged()
                        activity.pendingJob = null
                    }
                } else {
                    // Any pending delayed hide is cancelled so the header is not updated a second
                    // time.
                    activity.pendingJob?.cancel(null)
                    activity.pendingJob = null
                    val adapter = activity.recommendLocationHeaderAdapter
                    adapter.needUi = false
                    adapter.notifyDataSetChanged()
                }
            }

            else -> Unit
        }
    }
}
