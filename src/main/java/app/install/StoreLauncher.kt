/*
 * Opens an app store page from an intent URI string and sends its messages to an optional
 * LogPrinter. fallbackUrl is shared global state that InstallApkTask reads when an install fails;
 * while logger is null, every log call does nothing.
 */
package app.install

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import app.util2.IntentLauncher
import app.network2.LogPrinter
import java.net.URISyntaxException

/**
 * 应用市场跳转
 */
internal object StoreLauncher {
    @JvmField
    var fallbackUrl: String? = null
    @JvmField
    var logger: LogPrinter? = null

    /**
     * 跳转应用市场
     */
    fun jumpToStore(context: Context, marketUrl: String?): Boolean {
        // A null URL returns false without logging.
        if (marketUrl == null) {
            return false
        }
        try {
            // With URI_INTENT_SCHEME, intent: URIs parse into full intents; a malformed string
            // throws URISyntaxException, which is caught below and yields false.
            val intent = Intent.parseUri(marketUrl, Intent.URI_INTENT_SCHEME)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val result = IntentLauncher.startActivitySafely(context, intent)
            log("jumpToStore result: $result")
            return result
        } catch (e: URISyntaxException) {
            log("jumpToStore failed, error: ${e.message}")
            return false
        }
    }

    fun log(msg: String) {
        logger?.println(msg)
    }

    /**
     * Returns true only when startActivity does not throw; any Throwable is logged with its stack
     * trace.
     */
    fun startIntent(context: Context, intent: Intent): Boolean {
        try {
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            log(Log.getStackTraceString(e))
        } catch (e: Throwable) {
            log(Log.getStackTraceString(e))
        }
        return false
    }
}
