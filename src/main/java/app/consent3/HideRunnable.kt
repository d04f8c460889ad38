/*
 * Runs one of several unrelated jobs, chosen by the integer type stored at construction. The
 * target field holds the object that branch casts and works on, so it must match the type the
 * branch expects or run() throws a ClassCastException. Type 0 fills in and persists a missing
 * installation id under a class-wide lock and a process lock, then hands off to a LayoutRunnable
 * on the registration's executor. Type 5 rebuilds a replay segment from files under the options'
 * cache directory and forwards it. The remaining branches make a single call, post a follow-up
 * task, close a consent screen or repaint a text gradient.
 */
package app.consent3

import app.appmode.SortByNameComparator
import app.billing3.BackgroundJob
import app.boost.core2.CrashReporter
import app.boost2.IndexComparator
import app.feedback4.AppLogger
import app.install.InstallationStore
import app.layout.LayoutRunnable
import app.speedtest.ping.PingPacketCodec
import app.subscription2.SubscriptionDiscountFragment
import app.tasks.TaskRunner
import com.jalvevio.activity.CmpActivity
import io.sentry.android.replay.ReplayIntegration
import io.sentry.cache.b_2
import io.sentry.protocol.q_2
import io.sentry.V1_2
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.EditText
import com.airbnb.lottie.K_2
import com.appsflyer.internal.AFd1ySDK
import io.sentry.a1_2
import io.sentry.android.replay.capture.w_2
import io.sentry.android.replay.d_2
import io.sentry.android.replay.g_2
import io.sentry.android.replay.y_2
import io.sentry.c2_2
import io.sentry.l_2
import java.io.File
import java.io.StringReader
import java.util.LinkedList

/**
 * Both the selector and its target are fixed when the object is built, so every run() call on the
 * same instance repeats the same job.
 */
class HideRunnable : Runnable {
    /**
     * Selects the branch in run(): values 0 through 7 have their own cases, and any other value
     * falls to the gradient case, which expects a SubscriptionDiscountFragment.
     */
    val type: Int
    val target: Any?

    constructor(type: Int, target: Any) {
        this.type = type
        this.target = target
    }

    /**
     * Type is set to 7 whatever flags holds, so run() only checks that the listener has the
     * expected type.
     */
    constructor(listener: PingPacketCodec.PingListener, flags: Int) {
        this.type = 7
        this.target = listener
    }

    override fun run() {

        when (type) {

            // Makes sure the stored installation entry has an id. Under
            // DataCollectionConfigStorage.lock and a cross-process lock, it reads the entry; if
            // the status is NOT_GENERATED or ATTEMPT_MIGRATION, it gets a new id from createId,
            // marks the entry UNREGISTERED and writes it back.
            0 -> {

                val registration =
                    target as DataCollectionConfigStorage

                // The synchronized block evaluates to the entry, either as read or as newly
                // written, so handleEntry below receives the state that is now in the store.
                val persistedInstallationEntry =
                    synchronized(DataCollectionConfigStorage.lock) {

                        val app =
                            registration.app
                        // Called before the process lock is taken from app.context.
                        app.ensureReady()

                        // The result is nullable, as the ?. in finally shows; in that case the
                        // store access below is guarded only by the in-process lock.
                        val processLock =
                            ProcessLock.acquire(app.context)

                        try {

                            var entry =
                                registration.store.read()

                            // An entry in any other status is returned unchanged and nothing is
                            // written.
                            if (entry.status == InstallationStore.Status.NOT_GENERATED ||
                                entry.status == InstallationStore.Status.ATTEMPT_MIGRATION
                            ) {

                                val installationId: String =
                                    registration.createId(entry)

                                val builder =
                                    entry.toBuilder()
                                builder.id = installationId
                                builder.status = InstallationStore.Status.UNREGISTERED

                                entry =
                                    builder.build()

                                // The write happens before either lock is released, so the next
                                // caller into the block reads the UNREGISTERED status and does not
                                // create a second id.
                                registration.store.write(entry)
                            }

                            entry
                        } finally {
                            // Released in finally, so a throwing read, createId or write does not
                            // leave the process lock held.
                            processLock?.release()
                        }
                    }

                // Runs after both locks are released, once the entry is persisted.
                registration.handleEntry(persistedInstallationEntry)

                // Work continues on the registration's executor as a LayoutRunnable of type 1, not
                // on the thread that ran this branch.
                registration.executor.execute(
                    LayoutRunnable(
                        1,
                        registration
                    )
                )
            }


            1 -> {

                val vm =
                    target as BackgroundJob

                BackgroundJob.runJob(vm)

            }

            2 -> {

                val consentLayerInitializer =
                    target as K_2

                consentLayerInitializer.d()

            }


            3 -> {

                val registrar =
                    target as AFd1ySDK

                AFd1ySDK.c(registrar)

            }


            // Takes focus now, then posts a TaskRunner of type 6 to the view's queue, so the
            // follow-up runs after the current UI work instead of inside this call.
            4 -> {

                val editText =
                    target as EditText

                editText.requestFocus()

                editText.post(
                    TaskRunner(
                        6,
                        editText
                    )
                )

            }

            // Restores a replay left on disk: reads the stored replay id, rebuilds its segment
            // from the replay_<id> folder, and calls integration.n with that id on success. Every
            // failure path calls n with an empty string instead: the id is absent, it equals
            // q_2.e, or the segment cannot be rebuilt.
            5 -> {

                val integration =
                    target as ReplayIntegration

                val originationID =
                    b_2.b(
                        integration.i,
                        ".scope-cache",
                        "replay.json",
                        String::class.java,
                        null
                    ) as String?

                if (originationID == null) {

                    integration.n("")
                }

                else {

                    val localID =
                        q_2(originationID)

                    if (localID == q_2.e) {

                        integration.n("")
                    }

                    else {

                        val local = integration
                        val opts = local.i

                        val cacheDirPath =
                            opts.cacheDirPath

                        // With no cacheDirPath there is no folder; recordingDir stays null, and
                        // File(recordingDir, ...) below then takes the bare file name as a
                        // relative path.
                        val recordingDir: File? =
                            if (cacheDirPath == null || cacheDirPath.isEmpty()) {

                                opts.logger.c(
                                    V1_2.WARNING,
                                    "SentryOptions.cacheDirPath is not set, session replay is no-op"
                                )

                                null
                            }

                            else {

                                // For example, id abc gives <cacheDirPath>/replay_abc; mkdirs
                                // creates the folder if it is missing and leaves an existing one
                                // as it is.
                                File(
                                    cacheDirPath,
                                    "replay_${localID}"
                                ).apply {
                                    mkdirs()
                                }
                            }

                        val originationFile =
                            File(recordingDir, ".ongoing_segment")

                        // A missing .ongoing_segment file means there is nothing to recover, so
                        // the whole replay folder is deleted and null is returned.
                        val localOrigination: d_2? = if (!originationFile.exists()) {

                            opts.logger.c(
                                V1_2.DEBUG,
                                "No ongoing segment found for replay: %s",
                                localID
                            )

                            CrashReporter.deleteFile(recordingDir)

                            null
                        }

                        else {

                            // each line of the segment file is "key=value"
                            val values =
                                mutableMapOf<String, String>()

                            // A later duplicate key overwrites an earlier one. Because split uses
                            // limit 2, any further '=' stays in the value: a=b=c gives key a and
                            // value b=c.
                            originationFile
                                .bufferedReader()
                                .use {

                                    it.forEachLine { line ->

                                        val (key, value) =
                                            line.split("=", limit = 2)

                                        values[key] = value
                                    }
                                }

                            // Each numeric field becomes null if its key is absent or its text is
                            // not an integer; for example, config.width=abc gives null.
                            val height =
                                values["config.height"]
                                    ?.toIntOrNull()

                            val width =
                                values["config.width"]
                                    ?.toIntOrNull()

                            val frameRate =
                                values["config.frame-rate"]
                                    ?.toIntOrNull()

                            val bitRate =
                                values["config.bit-rate"]
                                    ?.toIntOrNull()

                            val id =
                                values["segment.id"]
                                    ?.toIntOrNull()

                            // runCatching turns any exception from parsing the timestamp or from
                            // valueOf into null, which the check below treats as invalid.
                            val segmentTimestamp =
                                runCatching {
                                    l_2.c(
                                        values["segment.timestamp"]
                                            ?: ""
                                    )
                                }.getOrNull()

                            val replayType =
                                runCatching {
                                    c2_2.b_2.valueOf(
                                        values["replay.type"]
                                            ?: ""
                                    )
                                }.getOrNull()

                            // Any missing or unparsable field, or a segment id of -1, deletes the
                            // replay folder and yields null.
                            if (
                                height == null ||
                                width == null ||
                                frameRate == null ||
                                bitRate == null ||
                                id == null ||
                                id == -1 ||
                                segmentTimestamp == null ||
                                replayType == null
                            ) {

                                opts.logger.c(
                                    V1_2.DEBUG,
                                    "Incorrect segment values found for replay: %s, deleting the replay",
                                    localID
                                )

                                CrashReporter.deleteFile(recordingDir)

                                null
                            }

                            else {

                                val captureStrategyConfig =
                                    y_2(
                                        width,
                                        height,
                                        1.0f,
                                        1.0f,
                                        frameRate,
                                        bitRate
                                    )

                                val replayCache =
                                    g_2(opts, localID)

                                replayCache.b()?.listFiles(
                                    io.sentry.android.replay.f_2(replayCache)
                                )

                                val frames =
                                    replayCache
                                        .E

                                // A segment with no frames is discarded the same way as one with
                                // bad values.
                                if (frames.isEmpty()) {

                                    opts.logger.c(
                                        V1_2.DEBUG,
                                        "No frames found for replay: %s, deleting the replay",
                                        localID
                                    )

                                    CrashReporter.deleteFile(recordingDir)

                                    null
                                }
                                else {

                                    // Frames are sorted with SortByNameComparator(1) before
                                    // first() and last() are read, so the start time and duration
                                    // below depend on this order.
                                    frames.sortWith(
                                        SortByNameComparator(1)
                                    )

                                    // Only SESSION replays keep the stored segment id; every other
                                    // type starts from 0.
                                    val sessionReplayId =
                                        if (replayType == c2_2.b_2.SESSION) {

                                            id
                                        }
                                        else {

                                            0
                                        }

                                    // non-session replays start at their first frame
                                    val segmentStartTimestamp =
                                        if (replayType == c2_2.b_2.SESSION) {

                                            segmentTimestamp
                                        }
                                        else {

                                            l_2.b(
                                                frames.first().b
                                            )
                                        }

                                    // Span from the start to the last frame plus one frame
                                    // interval. For example, a last frame value of 10,000, a start
                                    // of 8,000 and a frame rate of 4 give 2,000 + 250 = 2,250.
                                    // Integer division means any frame rate above 1000 adds 0.
                                    val segmentDuration =
                                        frames.last().b -
                                                segmentStartTimestamp.time +
                                                (1000 / frameRate)

                                    // A missing replay.recording key, a null deserialized result
                                    // or a null e field all give an empty list; otherwise the
                                    // events are copied into a LinkedList.
                                    val events =
                                        values["replay.recording"]
                                            ?.let {

                                                opts.serializer.c(
                                                    StringReader(it),
                                                    a1_2::class.java
                                                )
                                                    ?.e
                                                    ?.let {
                                                        events ->

                                                        LinkedList(
                                                            events
                                                        )
                                                    }
                                                    ?: emptyList()
                                            } ?: emptyList()

                                    val screenAtStart =
                                        values["replay.screen-at-start"]

                                    // Events are sorted with IndexComparator(1) as the segment is
                                    // built; this value ends the nested else branches and becomes
                                    // localOrigination.
                                    d_2(
                                        captureStrategyConfig,
                                        replayCache,
                                        segmentStartTimestamp,
                                        sessionReplayId,
                                        segmentDuration,
                                        replayType,
                                        screenAtStart,
                                        events.sortedWith(
                                            IndexComparator(1)
                                        )
                                    )
                                }
                            }
                        }

                        if (localOrigination == null) {

                            integration.n("")
                        }

                        else {

                            // Cached breadcrumbs are read with a safe cast, so a value that is not
                            // a List becomes null instead of throwing.
                            val breadcrumbs =
                                b_2.b(
                                    integration.i,
                                    ".scope-cache",
                                    "breadcrumbs.json",
                                    List::class.java,
                                    io.sentry.f_2.a_2()
                                ) as? List<*>

                            val recorder = (localOrigination)

                            // The segment's fields are passed by position, together with the
                            // folder id and a new LinkedList holding recorder.h, so the callee
                            // works on its own list.
                            val replayRecorder =
                                w_2.a_2.a(
                                    integration.v,
                                    integration.i,
                                    recorder.e,
                                    recorder.c,
                                    localID,
                                    recorder.d,
                                    recorder.a.b,
                                    recorder.a.a,
                                    recorder.f,
                                    recorder.b,
                                    recorder.a.e,
                                    recorder.a.f,
                                    recorder.g,
                                    breadcrumbs,
                                    LinkedList(recorder.h)
                                )

                            // Only a result of type w_2.b_2.a_2 is forwarded to integration.v; any
                            // other result skips the send, but n still receives the original id
                            // below.
                            if (replayRecorder
                                is w_2.b_2.a_2
                            ) {

                                val hint =
                                    io.sentry.util.c_2.a(
                                        ReplayIntegration.a_2()
                                    )

                                // The hint's g is set to the result's b before the call, and the
                                // whole call is skipped when integration.v is null.
                                integration.v?.r(
                                    replayRecorder.a,
                                    hint.apply { g = replayRecorder.b }
                                )
                            }

                            // Reached whether or not anything was forwarded above.
                            integration.n(originationID)
                        }
                    }
                }
            }

            // Timeout path for the consent screen: it logs, dismisses the progress dialog first so
            // the dialog does not outlive the activity, then finishes through finishWithConsent.
            6 -> {

                val container =
                    target as CmpActivity

                AppLogger.Logger.info("UI", "[CMP] init timeout")

                container.progressDialog.value.dismiss()

                container.finishWithConsent()
            }

            7 -> {
                // only asserts the target type
                target as PingPacketCodec.PingListener
            }

            else -> {

                // Every type outside 0 to 7 lands here, so a stray type paired with some other
                // target fails at this cast.
                val dialog =
                    target as SubscriptionDiscountFragment

                val binding =
                    dialog.binding

                // Horizontal gradient across the title's current width: both edges use the parsed
                // #B2FFFFFF colour, the stretch from 30% to 70% is solid white, and CLAMP extends
                // the edge colours past the ends. The width is read when this runs, so the view
                // must already be laid out for the gradient to span it.
                binding.tvDiscountTitle.paint.shader =
                    LinearGradient(
                        0f,
                        0f,
                        binding.tvDiscountTitle.width.toFloat(),
                        0f,
                        intArrayOf(
                            Color.parseColor("#B2FFFFFF"),
                            Color.WHITE,
                            Color.WHITE,
                            Color.parseColor("#B2FFFFFF")
                        ),
                        floatArrayOf(
                            0f,
                            0.3f,
                            0.7f,
                            1f
                        ),
                        Shader.TileMode.CLAMP
                    )

                // Setting the paint's shader does not redraw the view by itself; invalidate makes
                // the title draw again with the gradient.
                binding.tvDiscountTitle.invalidate()
            }
        }
    }

}
