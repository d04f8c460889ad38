/*
 * Runs one of three deferred jobs chosen by kind, casting the three untyped constructor arguments
 * to what that branch expects, so a mismatched argument fails with ClassCastException only when
 * run is called. Kind 0 publishes a ping outcome and the current game to AppStateHolder, kind 1
 * sets a native Sentry scope tag, and every other kind stores a trace context under trace.json.
 */
package app.boost.core

import app.boost.ping.PingResult
import app.boost.ping.PingSuccess
import app.boost.rom.AppStateHolder
import app.probe.PingState
import com.quameza.romsdk.model.Game
import io.sentry.d1_2
import io.sentry.n2_2
import io.sentry.ndk.NativeScope
import kotlin.jvm.internal.G_2

class DeferredAction : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    override fun run() {
        val third = this.third
        val second = this.second
        val first = this.first
        when (this.kind) {
            0 -> {
                // The PingState pairs the callback's target with a success flag that is true only
                // when the result is a PingSuccess.
                AppStateHolder.getInstance().pingState.k(
                    PingState((first as RomSdkCallback).target, (second as PingResult) is PingSuccess)
                )
                val game = (third as G_2<*>).d as Game?
                if (game != null) {
                    AppStateHolder.getInstance().currentGame.k(game)
                    AppStateHolder.getInstance().gameId = game.d
                }
                return
            }
            1 -> {
                val nativeScope = (first as io.sentry.android.ndk.b_2).b
                val key = second as String
                nativeScope.javaClass
                NativeScope.nativeSetTag(key, third as String)
                return
            }
            else -> {
                val cache = first as io.sentry.cache.g_2
                val traceContext = second as n2_2?
                if (traceContext == null) {
                    cache.javaClass
                    val source = (third as d1_2).r
                    val defaultContext = n2_2(source.a, source.b, "default", null)
                    defaultContext.F = "auto"
                    cache.d(defaultContext, "trace.json")
                } else {
                    cache.d(traceContext, "trace.json")
                }
                return
            }
        }
    }
}
