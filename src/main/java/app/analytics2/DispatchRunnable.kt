/*
 * Runs one of many unrelated tasks from a single Runnable type. The `kind` given at construction
 * picks a branch in run, and `payload` is cast to the type that branch expects, so a kind paired
 * with the wrong payload fails with ClassCastException only when run. The branches cover retrying
 * queued user-profile updates, attaching listeners to clickable views, scheduling, billing retry,
 * app selection, locale handling on API 33+, view and toolbar calls, AppsFlyer logging and
 * tracking reasons. Two branches stop for good once ExceptionReporter has recorded a crash for
 * their class.
 */
package app.analytics2

import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.app.f_2
import androidx.appcompat.widget.Toolbar
import app.billing2.BillingDataSource
import app.boost.core2.BoostTaskFactory
import app.bootstrap.SelectedAppRepository
import app.callback.ScheduledTask
import app.callback.TaskScheduler
import app.coroutines.CoroutineScopes
import app.dispatch.DispatchSource
import app.locale.LocaleStorage
import app.privacy.ViewFilter
import app.shield.ExceptionReporter
import app.tracking.TrackingReason
import app.tracking.TrackingReasonHandler
import app.ui.text.CoroutineLauncher
import app.viewscan.ViewScanTask
import app.viewscan.ViewTextExtractor
import app.viewscan.ViewTreeRecorder
import app.viewtools.ViewFinder
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFh1ySDK
import com.jalvevio.model.ProxyLine

/**
 * Runnable that runs one of several small tasks, selected by [kind], on [payload].
 */
class DispatchRunnable(
    val kind: Int,
    val payload: Any?,
) : Runnable {

    /**
     * The source argument is not used; kind is fixed at 2.
     */
    constructor(source: DispatchSource, payload: Any?) : this(2, payload)

    override fun run() {
        when (kind) {
            0 -> {
                // Each element is one key/value pair, and each pair becomes a one-entry property
                // map that is applied on its own.
                val pendingProfiles = payload as Array<Pair<*, *>>
                BoostTaskFactory.logDebug("fcount_async retried profileSet ${FCountManager.fcountClient != null} ${kotlin.collections.m_2.q(pendingProfiles)}")
                try {
                    for (profile in kotlin.collections.m_2.p(pendingProfiles)) {
                        // The channel is looked up again for every pair, so a pair is skipped
                        // silently if the client or its channel is null at that moment.
                        val channel = FCountManager.fcountClient?.userProfileChannel?.value
                        if (channel != null) {
                            val properties = mapOf(profile)
                            // The local cache is updated before the event is emitted. Any
                            // Throwable ends the loop, so the remaining pairs are dropped without
                            // a report.
                            channel.profileCache.update(properties)
                            channel.eventSink("FLERKEN_set_user_profile", mapOf("__properties" to properties))
                        }
                    }
                } catch (ignored: Throwable) {
                }
            }
            1 -> {
                val task = payload as ViewScanTask
                // Once a crash for ViewScanTask has been reported, every later scan returns here
                // without touching views.
                if (ExceptionReporter.wasReported(ViewScanTask::class.java)) return
                // The inner catch swallows every Exception, so only Errors and other non-Exception
                // Throwables reach the outer catch and get reported.
                try {
                    try {
                        val rootView = ViewFinder.getRootView(task.activityRef.get())
                        val activity = task.activityRef.get()
                        // activityRef is read twice; if either the root view or the activity is
                        // missing, the scan ends quietly.
                        if (rootView == null || activity == null) return
                        val allViews = ViewTextExtractor.getClickableViews(rootView)
                        for (view in allViews) {
                            if (ViewFilter.isSensitive(view)) continue
                            val text = ViewTextExtractor.getTextOfView(view)
                            // Only views with non-empty text of at most 300 characters get a
                            // listener. For example, a 301-character label is skipped, and
                            // sensitive views are skipped before their text is read.
                            if (text.isNotEmpty() && text.length <= 300) {
                                ViewTreeRecorder.Companion.attachListener(view, rootView, activity.localClassName)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, ViewScanTask::class.java)
                }
            }
            2 -> throw NullPointerException()
            3 -> {
                val scheduler = payload as TaskScheduler
                // Hands the scheduler's own dispatcher a ScheduledTask with code 0 that wraps the
                // same scheduler.
                scheduler.dispatcher.dispatch(ScheduledTask(0, scheduler))
            }
            4 -> {
                val dataSource = payload as BillingDataSource
                // Launches the retry job on the background scope; run returns without waiting for
                // it.
                CoroutineLauncher.launch(CoroutineScopes.background, BillingDataSource.RetryJob(dataSource, null))
            }
            5 -> {
                val line = payload as ProxyLine
                val repository = SelectedAppRepository.instance
                repository.select(line)
            }
            6 -> {
                val ctx = payload as Context
                // Below API 33 nothing is read or changed, and only the flag at the end of the
                // branch is set.
                if (Build.VERSION.SDK_INT >= 33) {
                    val component = ComponentName(ctx, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val state = ctx.getPackageManager().getComponentEnabledSetting(component)
                    // 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED, so this block runs only
                    // until the component has been enabled once.
                    if (state != 1) {
                        if (f_2.f().a.isEmpty()) {
                            val tags = LocaleStorage.read(ctx)
                            val systemService = ctx.getSystemService("locale")
                            if (systemService != null) {
                                // Stored tags are pushed to the locale system service only when
                                // f_2.f().a is empty and the service exists.
                                f_2.b_2.b(systemService, f_2.a_2.a(tags))
                            }
                        }
                        // Enables the component with DONT_KILL_APP (flag 1), so later runs skip
                        // the block above.
                        ctx.getPackageManager().setComponentEnabledSetting(component, 1, 1)
                    }
                }
                // Set whatever the API level or component state.
                f_2.C = true
            }
            7 -> (payload as Toolbar).p()
            8 -> {
                val methods = payload as Array<AFh1ySDK>
                AFLogger.a(methods)
            }
            9 -> (payload as View).translationX = 0.0f
            else -> {
                // Every kind outside 0–9, including negative values, lands here and needs a
                // TrackingReason payload.
                val reason = payload as TrackingReason
                // Same guard as the view scan: after one reported crash, handling stops for the
                // rest of the process.
                if (ExceptionReporter.wasReported(TrackingReasonHandler::class.java)) return
                try {
                    TrackingReasonHandler.handle(reason)
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, TrackingReasonHandler::class.java)
                }
            }
        }
    }
}
