/*
 * Runs one of several unrelated UI or SDK tasks chosen by kind, casting target to the type that
 * task needs, so a mismatched target throws ClassCastException. Kind 9, and any value outside 0 to
 * 8, falls through to the guide-step fade-in. Kind 6 removes Sentry's network callback, and kind 7
 * stores Facebook user data.
 */
package app.network2

import android.view.View
import android.animation.ObjectAnimator
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFh1ySDK
import com.facebook.login.DeviceAuthDialog
import com.google.android.material.textfield.q_2
import com.jalvevio.model.VpnConfig
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.core.NetworkBreadcrumbsIntegration
import app.appevents.UserDataStore
import app.bootstrap.SelectedAppRepository
import app.shield.ExceptionReporter
import app.subscription2.GuideStepFragment
import app.subscription2.GameBoostFragment

class TaskRunnable(
    val kind: Int,
    val target: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                SelectedAppRepository.updateVpnConfig(target as VpnConfig)
            }
            // Nothing happens when either field on the path from the toolbar is null.
            1 -> {
                (target as Toolbar).m0?.e?.collapseActionView()
            }
            2 -> {
                AFLogger.c(target as Array<AFh1ySDK>)
            }
            3 -> {
                (target as DeviceAuthDialog).p()
            }
            4 -> {
                val delegate = target as q_2
                // The popup state is read once, then passed to t and stored in m, in that order.
                val isPopupShowing = delegate.h.isPopupShowing()
                delegate.t(isPopupShowing)
                delegate.m = isPopupShowing
            }
            5 -> {
                (target as ComponentActivity).invalidateOptionsMenu()
            }
            6 -> {
                val integration = target as NetworkBreadcrumbsIntegration
                // The token from integration.v.a() is closed on every path; if the body throws,
                // any failure while closing is attached as suppressed and the original is
                // rethrown.
                val token = integration.v.a()
                try {
                    if (integration.D != null) {
                        val context: Context = integration.d
                        val logger: ILogger = integration.i
                        val callback = integration.D
                        val manager: ConnectivityManager? =
                            io.sentry.android.core.internal.util.a_2.e(context, logger)

                        // Without a manager the callback is not unregistered, but the removal is
                        // still logged.
                        if (manager != null) {
                            try {
                                // A failed unregister is logged as a warning and does not stop the
                                // cleanup.
                                manager.unregisterNetworkCallback(callback)
                            } catch (e: Throwable) {
                                logger.log(
                                    SentryLevel.WARNING,
                                    "unregisterNetworkCallback failed",
                                    e
                                )
                            }
                        }
                        integration.i.c(
                            SentryLevel.DEBUG,
                            "NetworkBreadcrumbsIntegration removed."
                        )
                    }
                    // Cleared even when it was already null.
                    integration.D = null
                } catch (e: Throwable) {
                    try {
                        token.close()
                    } catch (e2: Throwable) {
                        e.addSuppressed(e2)
                    }
                    throw e
                }
                token.close()

            }
            7 -> {
                val str = target as String
                // Skipped entirely while ExceptionReporter reports UserDataStore as crashing.
                if (!ExceptionReporter.isCrashing(UserDataStore::class.java)) {
                    try {
                        // UserDataStore is initialized on first use, before its preferences are
                        // read.
                        if (!UserDataStore.initialized.get()) {
                            UserDataStore.initialize()
                        }
                        val sharedPreferences: SharedPreferences = UserDataStore.sharedPreferences
                        // apply writes asynchronously, so the value may not be on disk yet when
                        // run returns.
                        sharedPreferences.edit()
                            .putString("com.facebook.appevents.UserDataStore.internalUserData", str)
                            .apply()
                    } catch (e: Throwable) {
                        // Any throwable, including one from initialize, goes to ExceptionReporter
                        // instead of escaping run.
                        ExceptionReporter.handleThrowable(e, UserDataStore::class.java)
                    }
                }
            }
            8 -> {
                (target as GameBoostFragment).updateDuration()
            }
            else -> {
                val fragment = target as GuideStepFragment
                fragment.binding.btnGuide.visibility = View.VISIBLE
                // Fades the guide button from transparent to opaque over 200 ms, and
                // playStep(true) runs at once without waiting for the animation to finish.
                ObjectAnimator.ofFloat(fragment.binding.btnGuide, "alpha", 0.0f, 1.0f)
                    .setDuration(200)
                    .start()
                fragment.playStep(true)
                return
            }
        }
    }

}
