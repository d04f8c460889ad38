/*
 * Serves several callback interfaces from one class, casting owner and payload to whatever each
 * callback expects. It fills trace headers from a scope and options, tags a scope from a fragment,
 * records dropped counts and delivers a converted response.
 */
package app.callback

import android.net.http.UrlResponseInfo
import androidx.fragment.app.Fragment
import http.Dispatcher
import http.Listeners
import http.Response
import io.sentry.SentryOptions
import io.sentry.T_2
import io.sentry.X0_2
import io.sentry.d1_2
import io.sentry.f1_2
import io.sentry.protocol.q_2
import metrics.LogMetrics
import sync.Builder

class TraceCallback(
    val owner: Any?,
    val payload: Any?,
) : Builder.Listener,
    Listeners.Action,
    f1_2,
    d1_2.a_2 {
    override fun a(state: X0_2) {
        val headers = state.c
        // headers.c gates the fill. Once the entries are written it is set to false, so later
        // calls leave the headers untouched.
        if (headers.c) {
            val state2 = (owner as T_2).u()
            val replaySession = owner.t()
            headers.e("sentry-trace_id", state2.a.toString(), false)
            headers.e("sentry-public_key", (payload as SentryOptions).retrieveParsedDsn().b, false)
            headers.e("sentry-release", (payload as SentryOptions).getRelease(), false)
            headers.e("sentry-environment", (payload as SentryOptions).getEnvironment(), false)
            // The replay entry is added only when the session differs from q_2.e.
            if (!q_2.e.equals(replaySession)) {
                headers.e("sentry-replay_id", replaySession.toString(), false)
            }
            headers.e("sentry-transaction", null, false)
            headers.e("sentry-sample_rate", null, false)
            headers.e("sentry-sampled", null, false)
            headers.c = false
        }
    }

    override fun f(snapshot: T_2) {
        snapshot.w(io.sentry.android.fragment.b_2.m(payload as Fragment))
    }

    override fun flush(): Any? =
        with(owner as SpeedTestService) {
            // Each entry must map a String key to an Int count, or the casts throw.
            for ((key, value) in (payload as HashMap<*, *>).entries) {
                eventStore.recordDropped(
                    (value as Int).toLong(),
                    LogMetrics.PayloadError.INVALID_PAYLOD,
                    key as String,
                )
            }
            null
        }

    override fun run() {
        // The response is built from the platform info and sent with the dispatcher's original
        // request.
        val response = Response.from(payload as UrlResponseInfo)
        (owner as Dispatcher).callback.onResponse((owner as Dispatcher).request, response)
    }
}
