/*
 * Applies one of several list, selection, boost-status, welcome-button and notice-banner
 * callbacks, chosen by an integer kind given at construction. invoke casts the argument and the
 * target to the types that kind expects, runs the branch and returns Unit. Kinds 1 and 6 or higher
 * all go to the marquee branch. A branch reads or writes shared stores (LocalStore, MmkvStore,
 * GuideState) rather than keeping state in the router.
 */
package app.subscription

import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.adapter.CallbackAdapter
import app.analytics.GuideButtonClickEvent
import app.analytics.SignPageClickEvent
import app.analytics2.EventLogger
import app.analytics4.AttributionTracker
import app.boost.GameStatusHolder
import app.bootstrap.AppInitializer
import app.consent.ConsentHelper
import app.feedback4.AppLogger
import app.games.list.TunnelingInfo
import app.guide.GuideState
import app.host.HostConfig
import app.model.Marquee
import app.multipath.ui.DeleteAppSuspend
import app.multipath.ui.GuideOptionsCallback
import app.net.api.GetOptionsRequest
import app.net.api.HostCallbackAdapter
import app.net.api.HostChecker
import app.network2.LocalStore
import app.network2.MmkvStore
import http.RequestQueue
import app.network.SignedRequest
import app.network.SessionCallback
import com.jalvevio.network.response.GetOptionsResponse
import app.subscription2.GameBoostFragment
import app.subscription2.GuideWelcomeFragment
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.GuideActivity
import com.jalvevio.activity.SearchGameActivity
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.dialog.BaseBottomDialogFragment
import com.jalvevio.fragment.NoticeBannerFragment
import com.jalvevio.widget.BoostLottieView

// Runs the callback selected by [kind] against [target].
@Suppress("UNCHECKED_CAST")
class CallbackRouter(val kind: Int, val target: Any) : Function1<Any?, Any> {

    override fun invoke(p: Any?): Any {
        when (kind) {
            0 -> {
                val list = p as List<*>
                (target as Function1<List<*>, Any?>).invoke(list)
            }

            2 -> {
                // Nothing happens without bypassInfo. An unselected app is added. A selected one
                // is marked unselected, written back into bypassInfoMap under its key and deleted
                // in the activity's lifecycleScope, so the deletion is cancelled with that
                // lifecycle.
                val info = p as TunnelingInfo
                target as SelectAppActivity
                val bypassInfo = info.bypassInfo
                if (bypassInfo != null) {
                    if (!bypassInfo.isSelected) {
                        EventLogger.trackEvent(SignPageClickEvent("tunl_add", bypassInfo.displayName))
                        target.addApp(bypassInfo)
                    } else {
                        EventLogger.trackEvent(SignPageClickEvent("tunl_delete", bypassInfo.displayName))
                        bypassInfo.isSelected = false
                        val m = target.bypassInfoMap.value
                        m[bypassInfo.key] = bypassInfo
                        CoroutineLauncher.launch(target.lifecycleScope) { DeleteAppSuspend(bypassInfo)() }
                    }
                }
            }

            3 -> {
                (p as View)
                target as BaseBottomDialogFragment
                target.dismiss()
            }

            4 -> {
                // A stop first clears the status (null); the close result that follows sets the screen
                val status = p as GameStatusHolder? ?: return Unit
                target as GameBoostFragment

                // Ordinals 0 and 1 show loading, 2 shows connected, 3 and 4 reset the boost.
                when (status.status.ordinal) {
                    0, 1 -> {
                        target.binding.divider.visibility = View.VISIBLE
                        target.binding.lottieView.setState(BoostLottieView.State.LOADING)
                    }

                    2 -> {
                        target.binding.lottieView.setState(BoostLottieView.State.CONNECTED)
                        target.binding.divider.visibility = View.GONE
                        // The start time is stored only while it is 0, so repeated connected
                        // updates keep the first start and the shown duration keeps counting from
                        // it.
                        if (LocalStore.getBoostedStartTime() == 0L) {
                            LocalStore.setBoostedStartTime(SystemClock.elapsedRealtime())
                        }
                        target.updateDuration()
                    }

                    3 -> {
                        target.resetBoost()
                    }

                    4 -> {
                        target.resetBoost()
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            5 -> {
                (p as View)
                target as GuideWelcomeFragment
                // The clicked flag is committed before sensors and app initialisation run, then
                // the loading dialog shows and the host lookup starts.
                GuideState.buttonClicked = true
                LocalStore.kvStore.putBoolean("first_guide_page_btn_click", true).commit()
                val activity = target.requireActivity()
                EventLogger.initSensors(activity, activity)
                AppInitializer.init()
                EventLogger.trackEvent(GuideButtonClickEvent("welcome", 1, "display", "Let's go!"))
                target.loadingDialog.show()
                HostChecker.getHost(HostCallbackAdapter(CallbackAdapter(target)), 20001)
                val guideActivity = activity as? GuideActivity
                if (guideActivity != null && !LocalStore.kvStore.getBoolean("cmp_checked", false)) {
                    val listener = GuideOptionsCallback(guideActivity)
                    val httpRequest = GetOptionsRequest(
                        0,
                        ConsentHelper.appendUrl(
                            StringBuilder("https://"),
                            HostConfig.currentHost.host,
                            StringBuilder(),
                            "/a/v1/options",
                        ),
                        null,
                        null,
                        listener as SessionCallback<GetOptionsResponse>,
                        true,
                    )
                    // The request is tagged with the activity before it is queued.
                    httpRequest.tag = guideActivity
                    RequestQueue
                        .getInstance(guideActivity)
                        .add(httpRequest)
                }

                // The invite deep link (promotion, campaign) is only logged here; what the app did
                // with it at this point stood in a merged lambda no file holds.
                AttributionTracker.onFissionDeepLinkResult { promotion, campaign ->
                    AppLogger.Logger.info("AF", "fission deep link: $promotion/$campaign")
                }
            }

            else -> {
                val marquee = p as Marquee
                target as NoticeBannerFragment

                // A marquee that arrives when the fragment is not added, or is detached, is
                // dropped.
                if (!target.isAdded || target.isDetached) return Unit

                if (marquee.id == "intro_appmode_nonvip" ||
                    MmkvStore.getInstance("safeshell_vpn_group").getBoolean("first_success_connected", false)
                ) {
                    // Nothing changes while loading or while the intro marquee is up. An active
                    // marquee with a null priority counts as 0 and blocks the new one; an active
                    // marquee with priority 2 lets handleMarquee run.
                    if (!target.isLoading && !target.isIntroMarquee) {
                        val active = target.currentMarquee
                        if (active != null) {
                            val priority = active.priority ?: 0
                            if (priority == 0) return Unit
                        }
                        target.handleMarquee(marquee)
                    }
                } else {
                    AppLogger.Logger.info("UI", "Ignore IntroduceMarquee when FIRST_SUCCESS_CONNECTED=false")
                }
            }
        }
        return Unit
    }
}
