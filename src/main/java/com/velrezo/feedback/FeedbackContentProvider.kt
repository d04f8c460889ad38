/*
 * A content provider whose only real work happens in onCreate, which runs at process start. It
 * reads two domains from the app's manifest meta-data. For each domain that is present, it sets a
 * fixed set of cookie names to empty values in the WebView CookieManager and flushes them.
 * Sentry's AppStartMetrics marks bracket this work. The data operations do nothing and return null
 * or 0.
 */
package com.velrezo.feedback

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import app.feedback3.FeedbackLog
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.android.core.performance.AppStartMetrics

class FeedbackContentProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Paired with onContentProviderPostCreate below to bracket this provider's start-up.
        AppStartMetrics.onContentProviderCreate(this)
        try {
            context?.let {
                // GET_META_DATA is needed to fill info.metaData. When the app declares no
                // meta-data, metaData is null, both domains are null, and no cookies are touched.
                val info = it.packageManager.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)
                val metaData = info.metaData
                val fbDomain = metaData?.getString("feedback_fb_domain")
                val webDomain = metaData?.getString("feedback_web_domain")

                val msg = "Clear cookies with domain: fbDomain=$fbDomain, webDomain=$webDomain"
                if (FeedbackLog.enabled) {
                    Log.i("[FeedbackContentProvider]", msg)
                }

                fbDomain?.let {
                    CookieManager.getInstance().apply {
                        // Cookies are accepted before they are written, so the empty-value
                        // overwrites below are not refused.
                        setAcceptCookie(true)
                        // Setting "Name=" gives the cookie an empty value, replacing whatever
                        // value that domain held.
                        setCookie(it, "FB-Authorization=")
                        setCookie(it, "FB-ClientPreferLang=")
                        setCookie(it, "Product=")
                        setCookie(it, "System-Type=")
                        setCookie(it, "System-Version=")
                        setCookie(it, "App-Version-Code=")
                        setCookie(it, "Screen-Size=")
                        setCookie(it, "Fb-Extra-Info-SDK-Version=")
                        // Flush writes the cleared cookies to persistent storage now, rather than
                        // at some later point.
                        flush()
                    }
                }

                webDomain?.let {
                    CookieManager.getInstance().apply {
                        setAcceptCookie(true)
                        setCookie(it, "FB-Authorization=")
                        setCookie(it, "FB-ClientPreferLang=")
                        setCookie(it, "Product=")
                        setCookie(it, "System-Type=")
                        setCookie(it, "System-Version=")
                        setCookie(it, "App-Version-Code=")
                        setCookie(it, "Screen-Size=")
                        setCookie(it, "Fb-Extra-Info-SDK-Version=")
                        flush()
                    }
                }
            }
        } catch (e: Exception) {
            val msg = "Clear cookies exception: $e"
            if (FeedbackLog.enabled) {
                SentryLogcatAdapter.e("[FeedbackContentProvider]", msg)
            }
        }
        // Runs after the try/catch, so the post-create mark is recorded even when clearing cookies
        // fails.
        AppStartMetrics.onContentProviderPostCreate(this)
        return true
    }

    /**
     * Data access is not supported: insert, query, update, delete and getType ignore their
     * arguments and return null or 0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
        ):Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
        ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
