/*
 * Serves several unrelated roles through one untyped delegate: install-referrer setup callback,
 * token-provider factory, configuration loader and event fan-out to listeners. Each method casts
 * delegate to the type its role needs, so calling a method meant for another role fails with
 * ClassCastException. The referrer callback writes its results to shared preferences and then
 * closes the client. load turns every failure into an empty map. dispatchEvent gives each listener
 * its own prepared event context.
 */
package app.billing3

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.RemoteException
import analytics.events.ReferrerConstants
import app.shield.CrashShieldHandler
import collection.CompactMap
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.internal.measurement.M2_2
import com.google.android.play.core.integrity.b_2
import com.google.android.play.core.integrity.g_2
import core.Defaults
import dispatch.EventDispatcher
import io.sentry.android.core.SentryLogcatAdapter
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import json.Event
import listener.EventListener
import provider.ManagerProvider
import provider.TokenProviderFactory

// delegate holds the referrer client, the listener list, the config loader or the
// manager provider, depending on which role this instance serves
class ReferrerHandler(val delegate: Any?) : InstallReferrerStateListener, TokenProviderFactory {

    /**
     * Builds the listener-list role; dispatchEvent expects delegate to be an ArrayList of
     * EventListener.
     */
    constructor() : this(ArrayList<EventListener>())

    /**
     * Builds the referrer role, keeping only the client as delegate for
     * onInstallReferrerSetupFinished.
     */
    constructor(
        referrerClient: InstallReferrerClient,
        callback: ReferrerConstants.Setup.ReferrerCallback
    ) : this(referrerClient)

    @Override
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when {
            // Once a crash from this instance has been reported, later callbacks do nothing.
            CrashShieldHandler.wasReported(this) -> {}
            else -> {
                val referrerClient = delegate as InstallReferrerClient
                try {
                    // Only OK and FEATURE_NOT_SUPPORTED set is_referrer_updated; any other code
                    // sets nothing and goes straight to closing the connection.
                    when (responseCode) {

                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            val response: ReferrerDetails
                            response = try {
                                referrerClient.getInstallReferrer()
                            } catch (e: RemoteException) {
                                // A remote failure returns before the flag is set and before
                                // endConnection runs.
                                return
                            }

                            val referrerString = response.getInstallReferrer()
                            // Only referrers containing "fb" or "facebook" are stored. For
                            // example, "utm_source=facebook" is kept and "utm_source=google" is
                            // not, but both still set the updated flag below.
                            if (referrerString != null && (referrerString.contains("fb") || referrerString.contains(
                                    "facebook"
                                ))
                            ) {
                                val referrerTag = ReferrerConstants.TAG
                                // store the referrer data
                                Defaults.getContext().getSharedPreferences(
                                    "com.facebook.sdk.appEventPreferences",
                                    Context.MODE_PRIVATE
                                )
                                    .edit()
                                    .putString("install_referrer", referrerString)
                                    .apply()
                            }

                            // mark the referrer as updated in shared preferences
                            Defaults.getContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                                .edit().putBoolean("is_referrer_updated", true)
                                .apply()
                        }

                        // An unsupported service sets the flag without storing any referrer.
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                            // mark the referrer as updated in shared preferences
                            Defaults.getContext().getSharedPreferences(
                                "com.facebook.sdk.appEventPreferences",
                                Context.MODE_PRIVATE
                            ).edit().putBoolean("is_referrer_updated", true)
                                .apply()
                    }
                    // Errors while closing are dropped here so they never reach the crash report
                    // below.
                    try {
                        referrerClient.endConnection()
                    } catch (e: Exception) {
                        //swallow
                    }
                } catch (e: Throwable) {
                    // Any other failure, including a delegate of the wrong type, goes to the crash
                    // handler instead of propagating.
                    CrashShieldHandler.reportCrash(e, this)
                }
            }
        }
    }

    @Override
    override fun onInstallReferrerServiceDisconnected() {
    }

    @Override
    override fun createTokenProvider(): Any {
        // Casts delegate to ManagerProvider and wraps what get() returns; the cast to g_2 throws
        // if get() returns another type.
        val manager = (delegate as ManagerProvider).get()
        return b_2(
            manager as g_2
        )
    }

    /** Reads the key/value rows of the configuration content provider. */
    fun load(): Any {
        val loader = delegate as M2_2
        val resolver: ContentResolver = loader.a
        val uri: Uri = loader.b
        // After this point the outer finally releases the client on every path, including the
        // early returns.
        val providerClient = resolver.acquireUnstableContentProviderClient(uri)
        if (providerClient == null) {
            SentryLogcatAdapter.d(
                "ConfigurationContentLdr",
                "Unable to acquire ContentProviderClient, using default values"
            )
            // Every failure path returns the same empty map, so a caller cannot tell a failure
            // from a provider with no rows.
            return Collections.EMPTY_MAP
        }
        try {
            val c = providerClient.query(uri, M2_2.j, null, null, null)
            try {
                if (c == null) {
                    SentryLogcatAdapter.d(
                        "ConfigurationContentLdr",
                        "ContentProvider query returned null cursor, using default values"
                    )
                    return Collections.EMPTY_MAP
                }
                val cursorSize = c.count
                if (cursorSize == 0) {
                    return Collections.EMPTY_MAP
                }
                val configCache: MutableMap<String, String>
                // Up to 256 rows use a CompactMap sized to the row count. Larger results use a
                // HashMap with load factor 1; for 300 rows the table rounds up to 512 with
                // threshold 512, so filling it never rehashes.
                configCache = if (cursorSize <= 256) {
                    CompactMap<String, String>(cursorSize)
                } else {
                    HashMap(/* initialCapacity = */cursorSize, /* loadFactor = */1f)

                }
                while (c.moveToNext()) {
                    val key = c.getString(0)
                    val value = c.getString(1)
                    // Column 0 is the key and column 1 the value; for a duplicate key, the later
                    // row overwrites the earlier one.
                    configCache[key] = value
                }
                // If moveToNext stopped before the cursor passed its end, the read was cut short,
                // and the partial map is thrown away.
                if (!c.isAfterLast()) {
                    // Possibly dead ContentProvider
                    SentryLogcatAdapter.d(
                        "ConfigurationContentLdr",
                        "Cursor read incomplete (ContentProvider dead?), using default values"
                    )
                    return Collections.EMPTY_MAP
                }
                return configCache
            } finally {
                // The null check matters because this finally also runs after the null-cursor
                // return.
                c?.close()
            }
        } catch (e: RemoteException) {
            SentryLogcatAdapter.e(
                "ConfigurationContentLdr",
                "ContentProvider query failed, using default values",
                e
            )
            return Collections.EMPTY_MAP
        } finally {
            providerClient.release()
        }
    }

    fun dispatchEvent(eventName: Event, `object`: Any?, context: EventDispatcher) {
        // The cast is unchecked; each element is cast to EventListener only when it is read.
        val listeners = delegate as ArrayList<*>
        val size: Int = listeners.size
        // Size is read once, so listeners appended during dispatch are not called in this pass.
        for (i in 0 until size) {
            (listeners[i] as EventListener).let { listener ->
                context.newEventContext(context.state)
                    .let { eventContext ->
                        eventContext.prepare()
                        // Each listener gets a fresh context built from the dispatcher's current
                        // state and prepared before onEvent, so listeners do not share a context.
                        listener.onEvent(eventContext, eventName, `object`)
                    }
            }
        }
    }
}
