/*
 * Maps an integer selector to one of several unrelated one-argument actions, so a single class can
 * serve as many different lambdas; each branch casts its input to the type it expects and throws
 * ClassCastException on any other.
 */
package app.analytics

import android.content.Intent
import android.view.View
import app.analytics2.EventLogger
import app.network.Resource
import app.subscription2.BoostFragment
import app.prefs3.VpnSocketProtector
import app.ui.text.ActivityLauncher
import app.vpn.VpnManager
import com.jalvevio.activity.SecurityActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.model.SelectedAppInfo
import java.io.FileDescriptor

internal class ActionDispatcher(private val selector: Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? = when (selector) {
        0 -> (input as SelectedAppInfo).proxyLine?.name.orEmpty()
        1 -> { input as String; Unit }
        2 -> {
            val descriptor = input as FileDescriptor
            var result = false
            try {
                // Reads the private int field of FileDescriptor by reflection; any failure,
                // including a null reaching the !! below, is caught and the result stays false.
                val fd = FileDescriptor::class.java.getDeclaredField("descriptor").apply { isAccessible = true }.get(descriptor) as Int?
                result = VpnSocketProtector.protectFd(fd!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            result
        }
        // True for a tab or any character from space to tilde, the printable ASCII range.
        3 -> input as Char == '\t' || input in ' '..'~'
        4 -> (input as CharSequence).toString()
        5 -> { input as Resource<*>; Unit }
        6 -> {
            val view = input as View
            EventLogger.trackEvent(
                HomeButtonClickEvent(
                    "protected",
                    VpnManager.isConnectedFor(1)
                )
            )
            val context = view.context
            ActivityLauncher.start(context, Intent(context, SecurityActivity::class.java))
            Unit
        }
        else -> {
            val view = input as View
            SignInActivity.SignInLauncher.start(view.context, 20)
            Unit
        }
    }

    /**
     * Fixes the selector at 6, so the instance logs the home button click and opens
     * SecurityActivity.
     */
    constructor(host: BoostFragment) : this(6)
}
