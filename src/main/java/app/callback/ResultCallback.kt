/*
 * Bundles several callback interfaces in one class, casting target to the type each callback
 * needs; kind matters only in f. A billing result always invokes the target function exactly once,
 * and run opens its output channel lazily before scheduling a read.
 */
package app.callback

import android.os.Bundle
import app.analytics2.EventLogger
import app.billing.SettingsStore
import app.boost.core2.BoostTaskFactory
import app.feedback4.AppLogger
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingResult
import com.facebook.internal.WebDialog
import graph.GraphException
import http.ReadTask
import io.sentry.T_2
import io.sentry.f1_2
import io.sentry.j2_2
import io.sentry.m2_2
import io.sentry.o2_2
import io.sentry.android.replay.capture.s_2
import java.net.URLConnection
import java.nio.channels.Channels
import java.util.concurrent.atomic.AtomicBoolean
import login.ResultHandler
import org.chromium.net.impl.k_2
import org.chromium.net.impl.l_2
import sync.Builder

class ResultCallback(
    val kind: Int,
    val target: Any?,
) : Builder.Listener,
    l_2.a_2,
    WebDialog.c_2,
    o2_2,
    f1_2 {
    override fun a(bundle: Bundle?, body: GraphException?) {
        (target as ResultHandler).handleResult(bundle, body)
    }

    override fun b(item: m2_2) {
        val owner = target as j2_2
        owner.q?.a(item)
        val pending = owner.f
        val state = owner.r
        // When state.g is set, owner.t() runs unless state.f is true and F() is false. y is tried
        // only when state.g is null and pending.a is set.
        if (state.g != null) {
            if (!state.f || owner.F()) {
                owner.t()
                return
            }
        } else if (pending.a) {
            owner.y(pending.b, null)
        }
    }

    fun onBillingConfigResult(result: BillingResult, config: BillingConfig?) {
        // Result code 0 with a non-null config is the only success path. Either way the target is
        // invoked exactly once, with the config's value or with an empty string.
        if (result.a == 0 && config != null) {
            val countryCode = config.d
            (target as Function1<String, Unit>).invoke(countryCode)
            // Blank values are still passed to the target but are not logged as a region.
            if (!countryCode.isBlank()) {
                EventLogger.log(Pair("first_store_region", countryCode))
                val firstTime = System.currentTimeMillis()
                EventLogger.log(Pair("first_store_region_time", firstTime))
            }
            BoostTaskFactory.log("getBillingConfigAsync countryCode=".plus(countryCode))
        } else {
            (target as Function1<String, Unit>).invoke("")
            AppLogger.log("PAY", "getBillingConfigAsync,fail by code:" + result.a)
        }
    }

    override fun f(scope: T_2) {
        when (kind) {
            5 -> scope.w(target as String)
            6 -> {
                val session = scope.q()
                // Sets the AtomicBoolean only when a session with a non-null d exists; nothing
                // here ever clears it.
                if (session != null && session.d != null) {
                    (target as AtomicBoolean).set(true)
                }
            }
            else -> scope.c((target as s_2).g())
        }
    }

    override fun flush(): Any? =
        (target as SettingsStore).load()

    override fun run() {
        with(target as k_2.c_2) {
            // M stays null until the first run, so the connection is configured and opened only
            // once. doOutput must be set before connect().
            if (M == null) {
                val connection: URLConnection = K
                connection.doOutput = true
                connection.connect()
                N = connection.outputStream
                M = Channels.newChannel(N)
            }
            C.set(0)
            o(ReadTask(0, this), "readFromProvider")
        }
    }
}
