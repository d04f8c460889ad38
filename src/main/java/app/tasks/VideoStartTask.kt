/*
 * Picks one of seven Runnable bodies by kind after casting target and arg, and also offers a
 * constructor that takes arg first. Kind 0 is the upload step of IndexingService's periodic job:
 * it hashes the payload and sends only when the digest differs from self.lastDigest, a field that
 * AdblockQueryTask kind 0 clears when it reschedules. Other branches record a one-time install
 * ping in shared preferences, log happy-eyeballs results while skipping repeated failures, stream
 * a gzipped envelope to a spotlight connection, write or redirect transaction.json through a cache
 * object, and size a 16:9 video frame before loading a video.
 */
package app.tasks

import android.content.Context
import android.net.Uri
import analytics.events.AppEvent
import app.analytics2.EventLogger
import app.appevents.AppEventsCore
import app.appevents.AppEventsLogger
import app.billing3.MediaFileHelper
import app.dialog.CompletionListener
import app.dialog.InfoDialog
import app.dialog.PreparedListener
import app.event2.HappyEyeballsEvent
import app.log.AppLog
import app.sdk.Defaults
import app.shield.ExceptionReporter
import app.vpn.bridge.VpnStartHooks
import com.jalvenex.DSL.Event
import com.jalvenex.DividerLib
import com.facebook.AccessToken
import io.sentry.SpotlightIntegration
import io.sentry.V1_2
import io.sentry.Z_2
import io.sentry.cache.b_2
import io.sentry.cache.g_2
import io.sentry.i1_2
import io.sentry.x1_2
import java.util.zip.GZIPOutputStream

/**
 * Runs one of several small jobs, chosen by [kind], on [target] with [arg].
 */
class VideoStartTask(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val arg: Any?,
) : Runnable {

    /**
     * Arguments come in as (arg, target, kind) and are reordered for the primary constructor; this
     * form only accepts a String or null target.
     */
    constructor(arg: Any?, target: String?, kind: Int) : this(target, kind, arg)

    override fun run() {
        when (kind) {
            0 -> {
                val payload = target as String
                val self = arg as IndexingService
                if (ExceptionReporter.wasReported(IndexingService::class.java)) return
                try {
                    val bytes = payload.toByteArray(Charsets.UTF_8)
                    // The MD5 is taken over the UTF-8 bytes of the payload. A null digest never
                    // equals lastDigest, so the tree is then always sent.
                    val md5 = MediaFileHelper.digest("MD5", bytes)
                    val access = AccessToken.b_2.b()
                    // Only upload the tree when it differs from the last one sent.
                    if (md5 == null || md5 != self.lastDigest) {
                        val query = IndexingService.RequestFactory.create(payload, access, Defaults.apiVersion())
                        self.send(query, md5)
                    }
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, IndexingService::class.java)
                }
            }
            1 -> {
                val prefs = arg as Context
                val applicationId = target as String
                if (ExceptionReporter.wasReported(AppEventsCore::class.java)) return
                try {
                    // Mode 0 is Context.MODE_PRIVATE. The key below is per application, for
                    // example "pingForOnDevice123" for id 123.
                    val sp = prefs.getSharedPreferences("com.facebook.sdk.attributionTracking", 0)
                    val key = "pingForOnDevice$applicationId"
                    // A missing key reads as 0, meaning no ping has been sent yet; any stored
                    // timestamp skips the branch, so the install event goes out once per
                    // application id.
                    if (sp.getLong(key, 0L) == 0L) {
                        if (!ExceptionReporter.wasReported(AppEventsLogger::class.java)) {
                            runCatching {
                                AppEventsLogger.sendEvents(
                                    AppEventsLogger.Type.MOBILE_APP_INSTALL,
                                    applicationId,
                                    listOf<AppEvent>()
                                )
                            }.onFailure { t ->
                                ExceptionReporter.reportCrash(t, AppEventsLogger::class.java)
                            }
                        }
                        // The timestamp is written even when sendEvents failed, because
                        // runCatching absorbed the failure, so a failed ping is not retried.
                        val editor = sp.edit()
                        editor.putLong(key, System.currentTimeMillis())
                        editor.apply()
                    }
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, AppEventsCore::class.java)
                }
            }
            2 -> {
                val self = target as DividerLib
                self.b()
                val event = arg as Event
                val tracker = VpnStartHooks.tracker
                // With no tracker set, the event is neither tracked nor logged.
                if (tracker != null) {
                    if (event.hasHappyEyeball()) {
                        val eyeball = event.happyEyeball
                        val wrapper = HappyEyeballsEvent(eyeball, "happy_eyeballs_test_app")
                        // Failed connections are reported once per distinct key; others always.
                        if (event.happyEyeball.ipv4Connected == 0 && event.happyEyeball.ipv6Connected == 0) {
                            val ev = wrapper.event
                            // The key is the five fields joined as text, for example appId "7",
                            // proxies "a" and "b" and both counts 0 give "7ab00".
                            val key = ev.appId + ev.proxyIpv4 + ev.proxyIpv6 + ev.ipv4Connected + ev.ipv6Connected
                            val history = tracker.seenKeys
                            // seenKeys lives on the tracker, so a failed combination is tracked
                            // only the first time it appears for the life of that tracker.
                            if (!history.contains(key)) {
                                history.add(key)
                                EventLogger.trackEvent(wrapper)
                            }
                        } else {
                            // Results with any successful connection are tracked every time,
                            // without the duplicate check.
                            EventLogger.trackEvent(wrapper)
                        }
                        AppLog.debug(
                            "HappyEyeballEventLog,proxyIpv4:${event.happyEyeball.proxyIpv4},proxyIpv6:${event.happyEyeball.proxyIpv6}," +
                                "app_id:${event.happyEyeball.appId},ipv4Connected:${event.happyEyeball.ipv4Connected}," +
                                "ipv6Connected:${event.happyEyeball.ipv6Connected},ipv4Duration:${event.happyEyeball.ipv4Duration}," +
                                "ipv6Connected:${event.happyEyeball.ipv6Connected}"
                        )
                    }
                }
            }
            3 -> {
                val self = target as i1_2
                val hub = arg as Z_2
                val timeout = self.g().shutdownTimeoutMillis
                hub.a(timeout)
            }
            4 -> {
                val envelope = arg as x1_2
                val self = target as SpotlightIntegration
                try {
                    // If options are missing, the thrown exception is caught by the outer catch
                    // and logged as a connection error, and nothing is sent.
                    val options = self.d
                        ?: throw IllegalArgumentException("SentryOptions are required to send envelopes.")
                    // The configured spotlightConnectionUrl is used when it is set; otherwise one
                    // of two fixed defaults is chosen by a flag.
                    val conn = SpotlightIntegration.b(options.spotlightConnectionUrl ?: if (io.sentry.util.m_2.a) "http://10.0.2.2:8969/stream" else "http://localhost:8969/stream")
                    try {
                        // The envelope is serialized through gzip into the connection's output;
                        // use closes gzip before os, so the gzip trailer is written before the
                        // stream ends.
                        conn.outputStream.use { os ->
                            GZIPOutputStream(os).use { gzip ->
                                self.d.serializer.a(envelope, gzip)
                            }
                        }
                    } catch (t: Throwable) {
                        // Write failures are logged at ERROR and are not rethrown, so the finally
                        // block still reads the response and closes the connection.
                        self.e.b(V1_2.ERROR, "An exception occurred while submitting the envelope to the Sentry server.", t)
                    } finally {
                        val responseCode = conn.responseCode
                        self.e.c(V1_2.DEBUG, "Envelope sent to spotlight: %d", responseCode)
                        SpotlightIntegration.a(conn)
                    }
                } catch (e: Exception) {
                    self.e.b(V1_2.ERROR, "An exception occurred while creating the connection to spotlight.", e)
                }
            }
            5 -> {
                val name = target as String?
                val self = arg as g_2
                // A null name goes to b_2.a with self.a, the .scope-cache folder and
                // transaction.json, instead of being written through self.d.
                if (name == null) {
                    b_2.a(self.a, ".scope-cache", "transaction.json")
                } else {
                    self.d(name, "transaction.json")
                }
            }
            else -> {
                val holder = arg as InfoDialog
                val self = holder.binding
                val targetWidth = self.videoFrame.width
                // 16:9 frame for the given width.
                val targetHeight = targetWidth * 9 / 16
                val params = self.videoFrame.layoutParams
                // Integer division truncates: a width of 1920 gives 1080, and a width of 1000
                // gives 562; a frame that has not been laid out yet has width 0 and gets height 0.
                params.height = targetHeight
                // The params object is assigned back so that the view picks up the new height.
                self.videoFrame.layoutParams = params
                val uri = Uri.parse(target as String)
                val videoView = self.videoView
                videoView.setVideoURI(uri)
                // The prepared listener gets the computed height and width together with the
                // dialog, and the completion listener gets only the dialog.
                videoView.setOnPreparedListener(PreparedListener(targetHeight, targetWidth, holder))
                videoView.setOnCompletionListener(CompletionListener(holder))
            }
        }
    }
}
