/*
 * Runs one of three UI or system reactions chosen by the action code. Code 0 handles a
 * package-removed broadcast, ignoring updates and logging any cached games that contain the
 * removed package. Code 1 starts a background job that removes expired limited-free apps and then
 * starts the connection. Any other code handles a close click on the subscription screen, which
 * shows a save dialog, slides the subscription panel out with two animations, or falls back to a
 * back press.
 */
package app.subscription3

import kotlinx.coroutines.Dispatchers
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import app.analytics.AuthExposeAppEvent
import app.analytics2.EventLogger
import app.appmode.removeExpiredLimitedFreeAppJob
import com.jalvevio.model.SelectedAppInfo
import app.boost2.GameCache
import app.feedback.Logger
import app.subscription2.ListAnimationEndListener
import app.subscription2.SubscriptionFragment
import app.subscription2.VpnConnectFragment
import app.ui.text.CoroutineLauncher
import com.quameza.romsdk.model.Game
import com.jalvevio.activity.base.SafeShellActivity

class IntentTask(private val `val`: Any?, private val action: Int, private val p1: Any?) :
    () -> Unit {

    override fun invoke() {
        when (action) {
            APP_REMOVED -> {
                val intent = `val` as Intent
                val intent1 = p1 as Intent

                // For data such as package:com.example.app, the scheme-specific part is
                // com.example.app.
                val packageName = intent.data!!.schemeSpecificPart

                if (Intent.ACTION_PACKAGE_REMOVED == intent.action) {
                    // The replacing flag is read from the second intent, not from the one whose
                    // action is checked.
                    if (intent1.getBooleanExtra("android.intent.extra.REPLACING", false)) {
                        // The package is just being updated, do nothing.
                        return
                    }
                    Logger.write(
                        "APK",
                        String(Base64.decode("5qOA5rWL5Yiw5paw55qE5Y246L29OiAlcw==", Base64.NO_WRAP), Charsets.UTF_8)
                            .format(packageName)
                    )
                    val firstList = mutableSetOf<Game>()
                    // The cache is copied under the GameCache class lock, so filtering runs
                    // without holding it.
                    synchronized(GameCache::class.java) { firstList.addAll(GameCache.games) }
                    val allowedPackages = firstList.filter { it.containsPackage(packageName) }
                    if (allowedPackages.isNotEmpty()) {
                        Logger.write(
                            "APK",
                            String(
                                Base64.decode("5YGc5q2i5Yqg6YCf6KKr5Y246L2955qE5ri45oiPOiAlcw==", Base64.NO_WRAP),
                                Charsets.UTF_8
                            ).format(allowedPackages.joinToString())
                        )
                    }
                }
            }

            LIMITED_FREE_APP_EXPIRED -> {
                val fragment = p1 as VpnConnectFragment?
                val callback = Runnable { (fragment as VpnConnectFragment).startConnect() }
                val selectedList = `val` as List<*>
                // The job runs on the IO dispatcher, so this call returns before any app is
                // removed.
                CoroutineLauncher.launchSafe(Dispatchers.IO) {
                    @Suppress("UNCHECKED_CAST")
                    removeExpiredLimitedFreeAppJob(selectedList as List<SelectedAppInfo>, callback)
                }
            }

            else -> {
                EventLogger.trackEvent(
                    AuthExposeAppEvent(
                        "subscription_otherbutton_click_app",
                        arrayOf(Pair("button_name", "close")),
                        true,
                        false
                    )
                )
                val subscriptionFragment = `val` as SubscriptionFragment?
                val container = p1 as SafeShellActivity?
                if (subscriptionFragment!!.subscriptionPanelShown && subscriptionFragment.binding.clSubscription.visibility == View.VISIBLE) {
                    // The save dialog takes priority over the slide-out animation.
                    if (subscriptionFragment.shouldShowSaveSubscription()) {
                        subscriptionFragment.showSaveSubscriptionDialog()
                        return
                    }
                    // Only the Y end is 1.0 relative to the parent, so the view slides down by its
                    // parent's full height.
                    val slideAnimation: TranslateAnimation =
                        TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT,
                            0.0f,
                            Animation.RELATIVE_TO_PARENT,
                            0.0f,
                            Animation.RELATIVE_TO_PARENT,
                            0.0f,
                            Animation.RELATIVE_TO_PARENT,
                            1.0f
                        )
                    slideAnimation.duration = 400
                    slideAnimation.setInterpolator(container, 2130772003)
                    val exitAnimation = AnimationUtils.loadAnimation(
                        subscriptionFragment.requireContext(), 2130771980
                    )
                    // The slide animation is handed to the exit animation's listener rather than
                    // started here.
                    exitAnimation.setAnimationListener(ListAnimationEndListener(subscriptionFragment, slideAnimation))
                    // The source and link are updated before the animation starts.
                    subscriptionFragment.lastFromSource = subscriptionFragment.fromSource
                    subscriptionFragment.linkUrl = subscriptionFragment.pendingLinkUrl
                    subscriptionFragment.binding.frameLayout.startAnimation(exitAnimation)
                    return
                }
                // Reached when the panel is not shown or its layout is not visible.
                container!!.onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    companion object {
        private const val APP_REMOVED = 0x0
        private const val LIMITED_FREE_APP_EXPIRED = 0x1
    }
}
