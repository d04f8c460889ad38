package app.ui.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.util2.IntentLauncher

/**
 * Starts activities through IntentLauncher.startActivitySafely, so a missing or refused target
 * does not crash the caller (false instead).
 */
object ActivityLauncher {

    @JvmStatic
    fun startSafely(context: Context, intent: Intent): Boolean = IntentLauncher.startActivitySafely(context, intent)

    /**
     * The names below all forward to startSafely and act alike: false instead of a throw when
     * nothing can be started.
     */
    @JvmStatic
    fun start(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    @JvmStatic
    fun launch(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    /** Nothing is started while the fragment is not attached to a context. */
    @JvmStatic
    fun launch(fragment: Fragment, intent: Intent): Boolean {
        // A detached fragment has no context. Returning false keeps the same contract as the
        // context overloads.
        val context = fragment.context ?: return false
        return startSafely(context, intent)
    }

    @JvmStatic
    fun launchActivity(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    @JvmStatic
    fun startActivity(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    @JvmStatic
    fun startActivitySafe(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    /**
     * No request code is passed, so no result comes back; this is a plain start.
     */
    @JvmStatic
    fun startActivityForResult(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    /** False once the activity is finishing or destroyed. */
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    /**
     * Same test as isAlive.
     */
    @JvmStatic
    fun canLaunch(activity: Activity): Boolean = isAlive(activity)
}
