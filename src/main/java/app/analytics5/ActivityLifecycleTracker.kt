/*
 * Tracks activity lifecycle callbacks to log a page view on resume and to keep a session id alive
 * while activities are visible. A resumed flag is set on resume and cleared on pause. It tells a
 * stop caused by switching activities apart from a stop after the app leaves the foreground. Only
 * the second kind posts a delayed task on the main handler that clears the session id. The next
 * activity start cancels that task and refreshes an empty id.
 */
package app.analytics5

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.analytics3.FCountClient
import app.analytics3.PageViewLogger
import app.analytics3.PageViewProvider
import app.analytics3.SessionIdSetter
import io.sentry.android.replay.w_2

// Logs a page view whenever an activity resumes. Starting an activity with an empty session id
// refreshes the session; once the app stays stopped for SESSION_TIMEOUT the session expires.
class ActivityLifecycleTracker(
  private val getSid: w_2,
  private val updateSid: SessionIdSetter,
  private val logPageView: PageViewLogger
) :
  Application.ActivityLifecycleCallbacks {
  /**
   * When activity A opens B, B resumes before A stops, so A's stop sees true and no expiry is
   * posted.
   */
  private var resumed: Boolean = false
  private val mainHandler by lazy {
    Handler(Looper.getMainLooper())
  }
  private val refreshSessionTask = Runnable { updateSid.setSessionId(getSid) }
  private val expireSessionTask = Runnable {
    // Assuming the session is no longer valid...
    val fcountClient = getSid.e
    if (fcountClient is FCountClient) {
      if (fcountClient.sessionId.isNotEmpty()) {
        fcountClient.sessionId = ""
      }
    }
  }

  override fun onActivityPaused(activity: Activity) {
    resumed = false
  }

  override fun onActivityResumed(activity: Activity) {
    val pageViewProvider = activity as? PageViewProvider
    if (pageViewProvider == null || pageViewProvider.shouldLogPageView()) {
      val applicationLabel = activity.applicationInfo.loadLabel(activity.packageManager)
        .toString()
      // The name comes from the provider, else from the title unless it is blank or equals the app
      // label, else from the class name; e.g. package com.example and class
      // com.example.ui.MainActivity give ui.Main.
      val pageName = pageViewProvider?.pageName()
        ?: (activity.title.takeIf { it != applicationLabel && !it.isBlank() }
          ?: run {
            val canonicalName = activity.javaClass.canonicalName!!
            val packageName = activity.packageName
            if (canonicalName.startsWith("$packageName.")) {
              canonicalName.substring(packageName.length + 1)
            } else {
              canonicalName
            }.let {
              // Automatically strip "Activity" from activity name.
              if (it.endsWith("Activity")) it.substring(0, it.length - 8) else it
            }
          }).toString()
      val pageParams = pageViewProvider?.pageParams()

      logPageView(pageName, pageParams)
    }
    resumed = true
  }

  override fun onActivityStarted(activity: Activity) {
    // Cancels a pending expiry, so returning within 30 seconds keeps the current session id.
    mainHandler.removeCallbacks(expireSessionTask)
    // Session has terminated and needs refresh.
    if ((getSid.e as FCountClient).sessionId.isEmpty()) {
      refreshSessionTask.run()
    }
  }

  override fun onActivityStopped(activity: Activity) {
    if (!resumed) {
      mainHandler.run {
        removeCallbacks(refreshSessionTask)
        postDelayed(
          expireSessionTask,
          SESSION_TIMEOUT
        )
      }
    }
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

  override fun onActivityDestroyed(activity: Activity) = Unit

  companion object {
    private const val SESSION_TIMEOUT = 30_000L
  }
}
