package app.ui.text

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AndroidRuntimeException
import androidx.fragment.app.Fragment

/**
 * Starts activities without letting a missing or refused target crash the caller: each listed
 * failure is printed and turned into false.
 */
object ActivityLauncher {

    @JvmStatic
    fun startSafely(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: SecurityException) {
            e.printStackTrace()
            false
        } catch (e: AndroidRuntimeException) {
            e.printStackTrace()
            false
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NullPointerException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun start(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    @JvmStatic
    fun launch(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    /** Nothing is started while the fragment is not attached to a context. */
    @JvmStatic
    fun launch(fragment: Fragment, intent: Intent): Boolean {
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

    @JvmStatic
    fun startActivityForResult(context: Context, intent: Intent): Boolean = startSafely(context, intent)

    /** False once the activity is finishing or destroyed. */
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun canLaunch(activity: Activity): Boolean = isAlive(activity)
}
