/*
 * Runs one of several unrelated deferred actions as a Runnable, selected by kind, with first and
 * second cast to whatever that branch expects. A mismatched pair of arguments for a kind fails
 * with a ClassCastException when run. Any kind outside 0 to 8 aligns two text views by the first
 * one's text direction.
 */
package app.core

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.Q_2
import com.quameza.romsdk.RomSdkKit
import events.EventRetryQueue
import events.LogEvent
import java.util.concurrent.Callable
import model.RomInfo
import network.UploadCallbackException
import org.chromium.net.NetworkChangeNotifierAutoDetect
import rom.RomInfoLoader
import state.AppContext
import state.GuideHostFragment
import app.ui.text.ViewExtensionsKt

class TaskRunner(@JvmField val first: Any, @JvmField val kind: Int, @JvmField val second: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val callable = first as Callable<*>
                val self = (second as OuterRefHolder).outer
                try {
                    // The callable's result or its exception is delivered to the outer object, so
                    // callers see one of the two outcomes.
                    self.set(callable.call())
                } catch (e: Exception) {
                    self.setException(e)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val batch = second as List<LogEvent>
                // first holds a status code; a code in neither set leaves the queue untouched.
                if ((first as Int) in EventRetryQueue.ignoredCodes) return
                if ((first as Int) in EventRetryQueue.retryCodes) {
                    // gives up on the pending events after five retries
                    if (EventRetryQueue.retryCount >= 5) {
                        EventRetryQueue.pendingEvents().clear()
                        EventRetryQueue.retryCount = 0
                    } else {
                        // Inserting at index 0 puts the failed batch ahead of any events queued
                        // since.
                        EventRetryQueue.pendingEvents().addAll(0, batch)
                        EventRetryQueue.retryCount++
                    }
                }
            }
            2 -> {
                val onSuccessRunnable = second as org.chromium.net.impl.l_2.a_2
                val sink = first as org.chromium.net.impl.k_2
                // A throwable from the success callback is wrapped and passed to sink rather than
                // escaping the runnable.
                try { onSuccessRunnable.run() } catch (t: Throwable) { sink.g(UploadCallbackException("Exception received from UploadDataProvider", t)) }
            }
            3 -> {
                val request = second as org.chromium.net.t_2
                val holder = first as org.chromium.net.impl.k_2.b_2
                val request1 = holder.`this$0`
                // A failing callback is reported with the "onCanceled" label, and the two steps
                // below still run.
                try { holder.a.a(request1, request) } catch (e: Exception) { org.chromium.net.impl.k_2.e(request1, "onCanceled", e) }
                holder.d()
                request1.r.e.decrementAndGet()
            }
            4 -> {
                val romInfo = second as RomInfo
                // Holding the loader's lock while notifying and then clearing means each pending
                // listener is called once.
                synchronized(first as RomInfoLoader) {
                    AppContext.state.updateState(null, GuideHostFragment.INITIALIZED)
                    for (listener in RomSdkKit.pendingListeners) {
                        listener.onRomInfo(romInfo)
                    }
                    RomSdkKit.pendingListeners.clear()
                }
            }
            5 -> {
                val weak = second as Q_2.a_2
                val self = first as Q_2
                self.b.remove(weak)
                self.c.remove(weak)
            }
            6 -> {
                val activity = second as Application
                val self = first as io.sentry.android.core.performance.d_2
                // The lifecycle callbacks below are unregistered whether or not this branch runs.
                if (self.G == null) {
                    self.e = false
                    self.E?.let { if (it.isRunning) { it.close(); self.E = null } }
                }
                activity.unregisterActivityLifecycleCallbacks(io.sentry.android.core.performance.d_2.L)
            }
            7 -> {
                (first as io.sentry.cache.g_2).d(second as io.sentry.protocol.c_2, "contexts.json")
            }
            8 -> {
                // The runnable in second runs only while j is set; otherwise it is dropped.
                if ((first as NetworkChangeNotifierAutoDetect).j) (second as Runnable).run()
            }
            else -> {
                val rtlText = first as TextView
                val other = second as TextView
                // Both views take the gravity chosen from rtlText, so they are always aligned the
                // same way.
                if (ViewExtensionsKt.isRtl(rtlText)) {
                    rtlText.gravity = 8388613
                    other.gravity = 8388613
                } else {
                    rtlText.gravity = 8388611
                    other.gravity = 8388611
                }
            }
        }
    }
}
