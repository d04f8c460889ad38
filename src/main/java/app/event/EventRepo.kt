/*
 * Stores analytics events as rows in a local SQLite "events" table and uploads them in batches to
 * an endpoint chosen per app key. saveEvent adds device, app, screen and locale fields to an
 * event's JSON params, inserts a row and signals eventChannel. flushEvents reads the oldest rows,
 * groups them by app key, sends each group as a gzipped JSON array and deletes the rows once the
 * server answers 200. Background work runs on lazily created single-thread dispatchers: ioExecutor
 * handles store reads and the app-info warm-up, and eventExecutor handles the uploader start and
 * its first signal. The initialized, deviceIdReady and uploadFailed flags and the lock around
 * device-id reading are shared between these paths.
 */
package app.event

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import app.analytics.storage.EventStore
import app.analytics3.FCountClient
import app.analytics5.AppContextHolder
import app.analytics5.ContentValuesBuilder
import app.analytics5.InitTimeHolder
import app.analytics5.InstallIdHolder
import app.http.HttpPoster
import app.http.HttpResponse
import app.model2.FCountEvent
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import android.database.sqlite.SQLiteException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.GZIPOutputStream
import kotlin.math.roundToInt
import kotlin.text.Charsets

object EventRepo {
    /**
     * Each dispatcher wraps a one-thread pool, so coroutines launched on the same one run one at a
     * time; none is created until first used.
     */
    private val ioExecutor = lazy { Executors.newFixedThreadPool(1).asCoroutineDispatcher() }
    private val writeExecutor = lazy { Executors.newFixedThreadPool(1).asCoroutineDispatcher() }
    private val eventExecutor = lazy { Executors.newFixedThreadPool(1).asCoroutineDispatcher() }
    /**
     * A conflated channel keeps at most one pending signal, so a burst of saves collapses into one
     * wake-up and send never suspends.
     */
    internal val eventChannel = lazy { Channel<Unit>(Channel.CONFLATED) }
    private val queue = lazy { LinkedBlockingQueue<FCountEvent>(1024) }
    private val abi = lazy {
        Build.SUPPORTED_ABIS.toList().joinToString(",")
    }

    private val lock = Object()
    internal var initialized = false
    private var deviceIdReady = false
    internal var uploadFailed = false

    /**
     * The lock is held while deviceIdReady is set, and waitForDeviceId blocks on that same lock. A
     * null ANDROID_ID becomes an empty string.
     */
    private val deviceId = lazy {
        logAndroidIdAccess()
        synchronized(lock) {
            waitForDeviceId()
            deviceIdReady = true
        }

        Settings.Secure.getString(AppContextHolder.app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    private val packageVersion = lazy {
        val ctx = AppContextHolder.app
        val versionParams = ctx.packageManager.getPackageInfo(ctx.packageName, 256)
        // A null PackageInfo gives (0, "unknown"), and a null versionName alone gives "unknown" as
        // the name.
        versionParams?.let { it.versionCode to (it.versionName ?: "unknown") } ?: (0 to "unknown")
    }

    /**
     * These start when the object is first touched. The two launches on eventExecutor run in the
     * order given, so startUploader is dispatched before the first signal is sent.
     */
    init {
        ErrorLoggingScope.launch(eventExecutor.value) {
            startUploader()
        }
        ErrorLoggingScope.launch(ioExecutor.value) {
            appInfoMatcher()
        }
        ErrorLoggingScope.launch(eventExecutor.value) {
            eventChannel.value.send(Unit)
        }
    }

    internal var timeoutMillis = 10000L

    /** The most events one upload round loads from the store. */
    @JvmField
    var MAX_EVENT_BATCH_SIZE = 500L

    internal suspend fun flushEvents() {
        // Upload batch after batch until a round has a failure or nothing is left
        while (true) {
            // A null result means the store could not be opened or queried, and the flush ends
            // without touching any flags.
            val events = withContext(ioExecutor.value) {
                loadPendingEventsCoroutine()
            } ?: return
            if (events.isEmpty()) {
                logNoMoreEvents()
                return
            }

            // Grouping happens because each app key has its own config, URL and credentials. For
            // example, 500 rows spread over keys A and B give two posts.
            val eventGroups = mutableMapOf<String, MutableList<FCountEvent>>()
            for (evt in events) {
                val k = evt.appKey
                if (k in eventGroups) {
                    eventGroups[k]!!.add(evt)
                } else {
                    eventGroups[k] = mutableListOf(evt)
                }
            }
            var anyFailure = false
            for ((item, grp) in eventGroups) {
                try {
                    val config = ServerConfigRepo.getConfig(item)
                    val target = config.proximaUrl

                    val jsonArray = JSONArray()
                    for (g in grp) {
                        val params = JSONObject(g.eventParams)
                        // Every event in a group gets the same project name and secret from that
                        // group's config.
                        params.put("project", config.projectName)
                        params.put("secret", config.projectSecret)
                        jsonArray.put(params)
                    }
                    val batch = jsonArray.toString()
                    val batchBytes = batch.toByteArray()
                    val bos = ByteArrayOutputStream()
                    GZIPOutputStream(bos).use {
                        it.write(batchBytes)
                    }
                    bos.close()
                    val compressed = bos.toByteArray()

                    // The body is gzip bytes while Content-Encoding says identity; the compression
                    // is stated only in X-Content-Encoding.
                    val httpHeaders = mapOf(
                        "X-Auth-User" to config.proximaUser,
                        "X-Auth-Token" to config.proximaToken,
                        "Content-Encoding" to "identity",
                        "X-Content-Encoding" to "gzip",
                        "X-Content-Type" to "application/list",
                        "Content-Type" to "application/json")
                    logCallingRequest(target)
                    // Adding a pair with an existing key replaces it, so the logged map shows
                    // "***" in place of the real token.
                    logHeaders(httpHeaders + ("X-Auth-Token" to "***"))
                    logBody()
                    if (FCountClient.logLevel <= Log.DEBUG) {
                        // The masked body is logged in 4000-character pieces, each in its own log
                        // call, so long payloads are split across several lines.
                        val chunkSize = 4000
                        // The logged copy of the body has its secrets masked
                        val logBatch = JSONArray(String(batchBytes, Charsets.UTF_8))
                        for (i in 0 until logBatch.length()) logBatch.getJSONObject(i).put("secret", "***")
                        val chunks = logBatch.toString().chunkedSequence(chunkSize)
                        for (chunk in chunks) {
                            if (FCountClient.logLevel <= Log.DEBUG) {
                                logSendMessage(chunk)
                            }
                        }
                    }
                    logCompressionRatio(batchBytes, compressed)

                    var success = false
                    try {
                        // Only status 200 counts as success. Any other status, or a caught
                        // IOException or SecurityException, leaves the group's rows stored and
                        // marks the round as failed.
                        val httpResponse = HttpPoster.post(target, httpHeaders, ByteArrayInputStream(compressed))
                        logResponseCoroutine(httpResponse)
                        if (httpResponse.statusCode == 200) {
                            success = true
                        }
                    } catch (ioException: IOException) {
                        ioException.printStackTrace()
                        logResponseError(ioException)
                    } catch (secEx: SecurityException) {
                        secEx.printStackTrace()
                    }

                    // If the rows were accepted but could not be deleted, uploadFailed is set and
                    // the whole flush stops at once, so the next round does not load and resend
                    // the same rows.
                    if (success && !EventStore.deleteEvents(grp)) {
                        uploadFailed = true
                        return
                    }
                    anyFailure = anyFailure || !success

                } catch (unauth: ServerConfigRepo.UnauthorizedException) {
                    if (FCountClient.logLevel <= Log.DEBUG) unauth.printStackTrace()
                    // When the config lookup is rejected as unauthorized, the group's rows are
                    // deleted and no failure is recorded, so the loop can go on.
                    EventStore.deleteEvents(grp)
                } catch (ioEx: IOException) {
                    if (FCountClient.logLevel <= Log.DEBUG) ioEx.printStackTrace()
                    anyFailure = true
                }
            }
            // The loop continues only after a round with no failures. For example, 1200 stored
            // rows with a batch size of 500 take rounds of 500, 500 and 200, then an empty load
            // ends it.
            if (anyFailure) {
                return
            }
        }
    }

    private suspend fun saveEvent(event: FCountEvent) {
        val ctx = AppContextHolder.app
        val dm = ctx.resources.displayMetrics
        // Pixels are converted to density-independent units. For example, 1080 px at an xdpi of
        // 420 gives 1080 × 160 / 420 ≈ 411.4, rounded to 411. Clamping dpi to at least 1 avoids
        // dividing by zero.
        val width = (dm.widthPixels * 160 / Math.max(1f, dm.xdpi)).roundToInt()
        val height = (dm.heightPixels * 160 / Math.max(1f, dm.ydpi)).roundToInt()
        val lang = Locale.getDefault().toString()
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operator = tm?.simOperator

        val jsonObject = JSONObject(event.eventParams)
        jsonObject.put("source", "app")
        // A timestamp carried over from the original event wins; otherwise the save time is used.
        jsonObject.put("timestamp", event.originatingTimeStamp ?: System.currentTimeMillis())
        jsonObject.put("unique_id", event.uuid)

        val sysType = jsonObject.optString("__system_type")
        // optString returns an empty string for a missing key, so a caller-supplied __system_type
        // is kept and only a missing or empty one becomes "Android".
        if (sysType.isNullOrEmpty()) jsonObject.put("__system_type", "Android")
        jsonObject.put("__system_version", Build.VERSION.SDK_INT.toString())
        // The pair from packageVersion is (versionCode, versionName), so __app_version_code
        // receives the code and __app_version the name.
        jsonObject.put("__app_version_code", packageVersion.value.first)
        jsonObject.put("__device_id", deviceId.value)
        jsonObject.put("event", event.eventName)
        val hasOaid = jsonObject.opt("__oaid") is String
        // Putting JSONObject.NULL keeps the key in the output with a JSON null, which is also why
        // the Build fields below fall back to it.
        jsonObject.put("__bundle_id", JSONObject.NULL)
        jsonObject.put("__package_name", ctx.packageName)
        jsonObject.put("__app_version", packageVersion.value.second)
        jsonObject.put("__jailbroken", JSONObject.NULL)
        jsonObject.put("__installation_id", InstallIdHolder.installIdLazy.value.toString())
        jsonObject.put("__brand", Build.BRAND ?: JSONObject.NULL)
        jsonObject.put("__manufacturer", Build.MANUFACTURER ?: JSONObject.NULL)
        jsonObject.put("__model", Build.MODEL ?: JSONObject.NULL)
        jsonObject.put("__product", Build.PRODUCT ?: JSONObject.NULL)
        jsonObject.put("__rom", Build.DISPLAY ?: JSONObject.NULL)
        jsonObject.put("__abi", abi.value)
        jsonObject.put("__resolution", "${dm.widthPixels}x${dm.heightPixels}")
        jsonObject.put("__screen_size", "${width}x${height}")
        jsonObject.put("__screen_dpi", dm.densityDpi.toString())
        jsonObject.put("__locale", lang)
        jsonObject.put("__operator", operator ?: JSONObject.NULL)
        jsonObject.put("__init_timestamp", InitTimeHolder.initTimeLazy.value.toLong())
        val finalStr = jsonObject.toString()

        val db = EventStore.writableDb.value
        // Without a writable database the event is dropped, but the channel is still signaled.
        if (db != null) {
            try {
                val cv = ContentValuesBuilder.buildContentValues(
                    "uuid" to event.uuid,
                    "app_key" to event.appKey,
                    "name" to event.eventName,
                    "params" to finalStr
                )
                db.insert("events", null, cv)
            } catch (sqlEx: SQLiteException) {
                sqlEx.printStackTrace()
            }
        }

        eventChannel.value.send(Unit)
    }

    /**
     * The fast path skips locking once the id has been read. Otherwise the call blocks until any
     * thread inside the deviceId initializer's locked block leaves it.
     */
    fun waitForDeviceId() {
        if (deviceIdReady) return
        synchronized(lock) { }
    }


    private fun logAndroidIdAccess() {
        if (FCountClient.logLevel <= Log.DEBUG) Log.d(TAG, "reading ANDROID_ID for __device_id")
    }

    /**
     * Reads the app info every stored event carries (device id and package version) once, off the
     * caller's thread, then lets the uploader run.
     */
    private suspend fun appInfoMatcher() {
        // Reading the lazy values forces their one-time work onto ioExecutor, so later saves find
        // them ready.
        deviceId.value
        packageVersion.value
        initialized = true
        eventChannel.value.send(Unit)
    }

    /**
     * The oldest stored events, at most MAX_EVENT_BATCH_SIZE of them; null when the store cannot
     * be read.
     */
    private fun loadPendingEventsCoroutine(): List<FCountEvent>? {
        val db = EventStore.writableDb.value ?: return null
        return try {
            // Rows are ordered by the id column ascending and limited to MAX_EVENT_BATCH_SIZE, so
            // the oldest inserts go first.
            db.query("events", EventStore.eventColumns, null, null, null, null, "id", MAX_EVENT_BATCH_SIZE.toString()).use { cursor ->
                val events = ArrayList<FCountEvent>()
                while (cursor.moveToNext()) {
                    val params = cursor.getString(cursor.getColumnIndexOrThrow("params"))
                    events.add(
                        FCountEvent(
                            cursor.getString(cursor.getColumnIndexOrThrow("uuid")),
                            cursor.getString(cursor.getColumnIndexOrThrow("app_key")),
                            cursor.getString(cursor.getColumnIndexOrThrow("name")),
                            params,
                            JSONObject(params).optLong("timestamp").takeIf { it > 0L },
                        )
                    )
                }
                events
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    private fun logNoMoreEvents() = debug("no more events to upload")

    private fun logCallingRequest(target: String) = debug("calling $target")

    private fun logHeaders(headers: Map<String, String>) = debug("headers: $headers")

    private fun logBody() = debug("body:")

    private fun logSendMessage(chunk: String) = debug(chunk)

    private fun logCompressionRatio(raw: ByteArray, compressed: ByteArray) =
        debug("gzip ${raw.size} -> ${compressed.size} bytes")

    private fun logResponseCoroutine(response: HttpResponse) =
        debug("response ${response.statusCode} ${response.statusMessage}")

    private fun logResponseError(e: IOException) {
        // This logs at error level, so it shows under any threshold up to ERROR, while the other
        // helpers need DEBUG.
        if (FCountClient.logLevel <= Log.ERROR) Log.e(TAG, "upload failed", e)
    }

    private fun debug(message: String) {
        if (FCountClient.logLevel <= Log.DEBUG) Log.d(TAG, message)
    }

    private const val TAG = "FCount"
}
