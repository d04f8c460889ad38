/*
 * Handles the outcome of a sign-in started from a GuideWelcomeFragment, passed as three Boolean
 * arguments. It first dismisses the loading dialog. An error then shows a dialog offering to copy
 * the device ID. A success moves GuideActivity to a page chosen from gameMode and the saved mode
 * and starts background work, and a plain failure shows an error toast carrying the auth URL.
 */
package app.subscription2

import com.jalvevio.BuildConfig

import android.content.ClipData
import android.content.ClipboardManager
import androidx.lifecycle.lifecycleScope
import com.jalvevio.R
import com.jalvevio.activity.GuideActivity
import app.network2.AppPreferences
import app.network2.DeviceInfoUtils
import app.host.HostConfig
import app.dialog.MessageDialog
import app.ui.text.CoroutineLauncher
import app.consent.ConsentHelper
import app.subscription.AppModeFlags
import app.boost.core2.BoostTaskFactory
import app.ui.callbacks.ToastHelper

/**
 * Result handler for the sign-in action inside a [GuideWelcomeFragment].
 */
class SignInResultHandler(
    private val fragment: GuideWelcomeFragment,
    private val gameMode: Boolean
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Each argument must be a non-null Boolean or its cast throws; p0 means success, p1 error, and
     * p2 is only cast. The error flag is checked first, so when both are true the error path wins
     * and success is ignored.
     */
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        val success = p0 as Boolean
        val error = p1 as Boolean
        p2 as Boolean

        val activity = fragment.activity
        // The dialog is dismissed when the activity is null or still running, and left alone while
        // the activity is finishing.
        if (activity == null || !activity.isFinishing) {
            fragment.loadingDialog.dismiss()
        }

        if (error) {
            val context = fragment.context
            if (context != null) {
                // The device ID serves as the UID both for the non-release clipboard copy and for
                // the dialog button.
                val uid = DeviceInfoUtils.getDeviceId()

                // Copy UID in non-release builds
                if (BuildConfig.BUILD_TYPE != "release") {
                    val clipboard =
                        context.applicationContext.getSystemService("clipboard") as ClipboardManager?
                    val clip = ClipData.newPlainText("label", uid)
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip)

                        ToastHelper.showToast(
                            "uid $uid copied to clipboard"
                        )
                        BoostTaskFactory.logDebug("copy uid $uid")
                    }
                }

                // Show UID verification dialog
                val builder = MessageDialog(context)
                builder.setMessage(R.string.common_verify_uid)
                // The button copies the same UID again through the button view's own context,
                // whatever the build type.
                builder.setPositive(R.string.sub_copy_uid,
                    { v ->
                        // The button copies the UID, so the user can quote it to support.
                        val clipboard =
                            v.context.applicationContext.getSystemService("clipboard") as ClipboardManager?
                        clipboard?.setPrimaryClip(ClipData.newPlainText("label", uid))
                    },
                    false
                )

                fragment.dialog = builder
                builder.show()
            }
            return Unit
        }

        if (success) {
            val currentActivity = fragment.activity
            // When the activity is gone, finishing or destroyed, navigation is skipped, and so are
            // the preload and the VPN config refresh.
            if (currentActivity != null &&
                !currentActivity.isFinishing &&
                !currentActivity.isDestroyed
            ) {
                // Determine target page
                val targetPage: Int
                // gameMode with the saved game mode on gives page 3, gameMode with it off gives 2,
                // and without gameMode the page is 4.
                if (gameMode) {
                    targetPage = if (AppPreferences.isGameMode()) 3 else 2
                } else {
                    targetPage = 4
                }

                // Navigate to guide page
                val guideActivity = fragment.activity as GuideActivity
                guideActivity.showPage(targetPage)

                // Runs through the IO launcher in the fragment's lifecycleScope, so the work is
                // tied to the fragment's lifecycle.
                CoroutineLauncher.launchIo(fragment.lifecycleScope, PreloadInstalledAppSuspend(2, null))

                AppModeFlags.refreshVpnConfig()
            }
        } else {
            val urlBuilder = StringBuilder()
            val schemeBuilder = StringBuilder("https://")
            // ConsentHelper.appendUrl receives the https scheme, the current host and the
            // /a/v1/auth path; its result is the URL shown with the error toast.
            val authUrl = ConsentHelper.appendUrl(schemeBuilder, HostConfig.current.host, urlBuilder, "/a/v1/auth")

            val errorMessage = fragment.getString(R.string.pay_recheck_inquiry_failed)
            ToastHelper.displayErrorToast(null,
                authUrl,
                errorMessage
            )
        }

        return Unit
    }
}
