/*
 * Maps an integer kind to one UI or billing action on a target object, packaged as a one-argument
 * function that screens can hand to callbacks. The constructor fixes both kind and target. invoke
 * casts target to the type its branch expects, so a mismatched pair fails with a
 * ClassCastException only when the function is called. Only kinds 0 and 5 read the argument; the
 * others act on the target alone. Every branch returns Unit, and several send analytics events
 * through EventLogger after the user-visible step.
 */
package app.feedback2

import kotlinx.coroutines.GlobalScope
import android.view.View
import app.analytics.GdprAuthEvent
import app.analytics2.Breadcrumb
import app.analytics.ScoreTracker
import app.analytics.SignPageClickEvent
import app.analytics2.EventLogger
import app.analytics4.AnalyticsLogger
import app.analytics4.AppsFlyerLogEventJob
import app.analytics4.AttributionTracker
import app.ui.text.CoroutineLauncher
import app.dialog.ScoreDialog
import app.feedback.Logger
import app.host.HostConfig
import app.model.PageSource
import app.multipath.ui.AppleSignInCallback
import app.net.api.HttpRequest
import app.network2.MmkvStore
import app.network2.PeriodUtils
import app.http.RequestParam
import http.RequestQueue
import app.subscription.SubscriptionRepository
import app.subscription2.MeTabFragment
import app.subscription2.SubscriptionFragment
import com.jalvevio.activity.AccountCenterActivity
import com.jalvevio.activity.SignInActivity
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment
import com.jalvevio.web.WebViewActivity
import subscription.UserInfo2
import subscription.UserSession

class ActionDispatcher(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val userInfo = arg as UserInfo2?
                if (userInfo != null) {
                    val activity = target as WebViewActivity
                    // The activity closes only when the non-null user info shows a renewal since
                    // its payment session; without that renewal the page stays open.
                    if (userInfo.isRenewedSince(activity.paymentSession)) {
                        Logger.log("PAY", "external pay completed, user vip info updated")
                        activity.finish()
                    }
                } else {
                    WebViewActivity.pendingWindowCallback
                }
                Unit
            }

            1 -> {
                val activity = target as AccountCenterActivity
                val dialog = activity.accountViewModel.getOrCreateDialog()
                // The tag identifies this dialog in the activity's fragment manager, and the
                // dialog is already on screen before the session lookup and tracking run.
                dialog.show(activity.supportFragmentManager, "delete_account_dialog")
                // The shared session instance (created once under the class lock).
                val session = UserSession.getInstance()
                // With no current user, the event is logged with an empty account name.
                val email = session.getUserInfo()?.userName ?: ""
                EventLogger.trackEvent(GdprAuthEvent("delete_account", email))
                Unit
            }

            2 -> {
                val activity = target as SignInActivity
                // Loading is switched on before the request is queued. The AppleSignInCallback
                // built from the activity receives the response to the oauth_url request, which
                // sends the single parameter type=apple.
                activity.showLoading(true)
                val listener = AppleSignInCallback(activity)
                val url = "https://" + HostConfig.current.host + "/a/v1/account/oauth_url"
                val params = arrayOf(RequestParam("type", "apple"))
                val request = HttpRequest(0, url, params, null, listener, true)
                request.tag = activity
                RequestQueue.get(activity).add(request)
                EventLogger.trackEvent(SignPageClickEvent(activity.fromSource, "signin_apple", activity.schemeFrom))
                Unit
            }

            3 -> {
                val dialog = target as ScoreDialog
                dialog.dismiss()
                val clScoreSecond = dialog.binding.clScoreSecond
                val source = dialog.source
                // The second panel's visibility picks the event. When it is shown, the close
                // counts as a rating-feedback click, and otherwise as a preselection click, both
                // with the dialog's source and the label close.
                if (clScoreSecond.visibility == View.VISIBLE) {
                    ScoreTracker.sendRatingFeedbackClick(source, "close")
                } else {
                    ScoreTracker.sendRatingPreselectionClick(source, "close")
                }
                Unit
            }

            4 -> {
                val fragment = target as GlobalModeConfigEntranceFragment
                val view = fragment.getIpTextView()
                val text = fragment.getPublicIpText()
                // A null or empty IP text hides the view and clears it: null gives GONE and an
                // empty string. Any non-empty text shows the view with that text.
                view.visibility = if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
                view.text = text ?: ""
                Unit
            }

            5 -> {
                val visible = arg as Boolean?
                if (visible != null) {
                    val binding = (target as MeTabFragment).binding
                    binding.iconImage.visibility = if (visible) View.VISIBLE else View.GONE
                }
                Unit
            }

            else -> {
                // Kinds without their own branch, including negatives and anything above 5, reach
                // this subscription purchase path.
                val fragment = target as SubscriptionFragment
                val selectedProduct = fragment.subscriptionAdapter.getSelectedProduct()
                // With no selected product nothing happens: no billing flow and no event.
                if (selectedProduct != null) {
                    Logger.log(
                        "PAY",
                        "start subs product buy: " + selectedProduct.basePlanId + "/" + selectedProduct.offerId
                    )
                    fragment.launchBillingFlow(selectedProduct)
                    // The free-trial phase may be missing, but the event is sent only when a
                    // max-price phase exists; the billing flow has already started either way.
                    val offer = SubscriptionRepository.findFreeTrialPhase(selectedProduct)
                    val basePlan = SubscriptionRepository.findMaxPricePhase(selectedProduct)
                    if (basePlan != null) {
                        // Each optional field is a pair wrapped in takeIf, so a null value turns
                        // the whole entry into null rather than a pair holding null. For example,
                        // without a free trial is_freetrial is false and both freetrial_duration
                        // entries are null. plan_price converts micros to currency units, so
                        // 4_990_000 becomes 4.99.
                        EventLogger.trackEvent(
                            Breadcrumb(
                                "subscription_button_click_app",
                                arrayOf(
                                    "is_freetrial" to (offer != null),
                                    ("freetrial_duration_unit" to offer?.billingPeriod?.let(PeriodUtils::periodUnit)).takeIf { it.second != null },
                                    ("freetrial_duration_count" to offer?.billingPeriod?.let(PeriodUtils::periodCount)?.toInt()).takeIf { it.second != null },
                                    "product_id" to selectedProduct.basePlanId,
                                    "plan_duration_unit" to PeriodUtils.periodUnit(basePlan.billingPeriod),
                                    "plan_duration_count" to PeriodUtils.periodCount(basePlan.billingPeriod)
                                        .toInt(),
                                    "plan_price" to basePlan.priceAmountMicros.toDouble() / 1_000_000.0,
                                    "plan_price_currency" to basePlan.priceCurrencyCode,
                                    "previous_source" to PageSource.joinPageNames(
                                        fragment.fromSource,
                                        fragment.lastFromSource
                                    ),
                                    ("discount_id" to selectedProduct.offerId).takeIf { it.second != null },
                                    ("link_url" to fragment.linkUrl).takeIf { it.second != null },
                                    ("collab_name" to MmkvStore.getStore("safeshell_event_log_group")
                                        .getString("collab_name", null)).takeIf { it.second != null },
                                    "is_offer_displayed" to fragment.isStarted
                                ),
                                true,
                                false
                            )
                        )
                        // The AppsFlyer job runs only when attribution tracking is enabled. The
                        // Firebase event and log line below always run.
                        if (AttributionTracker.enabled) {
                            CoroutineLauncher.launch(GlobalScope) {
                                AppsFlyerLogEventJob("b2_button_click_app", null).run()
                            }
                        }
                        AnalyticsLogger.logEvent("b2_button_click_app", null)
                        Logger.info("AD", "record event:" + "b2_button_click_app")
                    }
                }
                Unit
            }
        }
    }
}
