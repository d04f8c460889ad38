/*
 * Turns one two-argument callback into one of three actions chosen by arity. Arity 0 takes a
 * product and its offer list, as GroupFilterCallback passes them, and hands them to
 * CoroutineLauncher.launchSafely. Arity 1 is a fold step over coroutine context elements that
 * keeps a running count. Any other arity logs a policy click and opens a page from an
 * AboutUsActivity. Branches 0 and the default return Unit and branch 1 returns an Int, so callers
 * must know which arity they built.
 */
package app.subscription

import app.analytics.GeneralPolicyClickEvent
import app.analytics2.EventLogger
import app.util.CoroutineLauncher
import com.android.billingclient.api.ProductDetails
import com.jalvevio.activity.AboutUsActivity
import com.jalvevio.web.WebViewActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

class ActionHandler(
    val arity: Int,
    val target: Any,
) : Function2<Any?, Any?, Any> {

    @OptIn(InternalCoroutinesApi::class)
    operator override fun invoke(p1: Any?, p2: Any?): Any {
        return when (arity) {
            0 -> {
                // The continuation gets p2 as the offer list and p1 as the nullable product, which
                // is the order GroupFilterCallback.invoke passes them in; the last argument is
                // always null here.
                CoroutineLauncher.launchSafely(
                    K8.m0_2.d,
                    BillingDataSourceHolder.QueryDiscountInfoContinuation(
                        p2 as List<ProductDetails.SubscriptionOfferDetails>,
                        target as A8.o_2,
                        p1 as ProductDetails?,
                        null
                    )
                )
                Unit
            }


            1 -> {
                // Counts the matching context elements and rejects emissions from another coroutine
                var count = p1 as Int
                // p1 is the count so far and p2 the next element; the looked-up collectElement is
                // whatever target's map w holds under the same key.
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val collectElement = (target as O8.s_2).w[key]
                if (key === Job.Key) {
                    val collectJob = collectElement as Job?
                    var job: Job? = element as Job
                    var transitiveParent: Job? = null
                    while (job != null) {
                        // Walks up the parent chain and stops at the first job that is the
                        // collector's own job or is not a P8.t_2, so intermediate jobs of that
                        // type are skipped.
                        if (job === collectJob || job !is P8.t_2) {
                            transitiveParent = job
                            break
                        }
                        job = (K8.y0_2.e.get(job) as ChildHandle?)?.parent
                    }
                    // Reaching a different ancestor, including null versus a non-null collectJob,
                    // throws IllegalStateException through error().
                    if (transitiveParent !== collectJob) {
                        error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + transitiveParent + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                    }
                    if (collectJob != null) {
                        count++
                    }
                } else if (element !== collectElement) {
                    // Int.MIN_VALUE marks a mismatch; later increments leave it far below zero, so
                    // it cannot be mistaken for a real count.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                count
            }
            else -> (target as AboutUsActivity).run {
                    // p1 is the button label and p2 the page address; 22 is passed unchanged as
                    // the event's first argument.
                    val button = p1 as String
                    EventLogger.trackEvent(GeneralPolicyClickEvent(22, button, p2 as String))
                    WebViewActivity.WebViewLauncher.launch(
                        this@run,
                        p2,
                    )
                    Unit
                }
        }
    }
}
