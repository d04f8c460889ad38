package app.network2

import com.jalvevio.network.response.LimitedDiscount
import subscription.UserSession
import java.util.Calendar

/**
 * Decides whether the subscription discount may be offered, and which kind: 0 none, 1 the
 * cancellation discount (auto-renew turned off), 3 the limited discount for non-VIP users. The
 * trigger counters live in the "safeshell_subs_discount" store that SubsDiscountCallback writes.
 */
object SubsDiscountHelper {

    /** The user's subscription state as the server gives it ("offer_user_type"), "" when unknown. */
    @JvmStatic
    fun getSubscriptionState(): String {
        return UserSession.getInstance().getMembership()?.subscriptionState ?: ""
    }

    /** Starts the daily trigger count afresh once the last trigger was on an earlier day. */
    @JvmStatic
    fun resetDailyCountIfNeeded() {
        val store = MmkvStore.forName("safeshell_subs_discount")
        val last = Calendar.getInstance().apply { timeInMillis = store.getLong("discount_trigger_time", 0L) }
        val now = Calendar.getInstance()
        if (last.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
            last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)
        ) {
            store.putInt("discount_trigger_count", 0)
        }
    }

    /**
     * True while today's triggers stay under the configured daily display count; the cancellation
     * discount is also limited to cancellation_discount_days triggers.
     */
    @JvmStatic
    fun shouldShowDiscount(discount: LimitedDiscount, cancellation: Boolean): Boolean {
        resetDailyCountIfNeeded()
        val store = MmkvStore.forName("safeshell_subs_discount")
        if (store.getInt("discount_trigger_count", 0) >= discount.getDisplayTimesDaily()) {
            return false
        }
        if (cancellation) {
            return store.getInt("discount_cancellation_trigger_count", 0) < discount.getCancellationDiscountDays()
        }
        return true
    }

    /** The discount kind to fetch now; VIP users with auto-renew on get none. */
    @JvmStatic
    fun getDiscountShowType(): Int {
        val discount = AppPreferences.getConfig()?.limitedDiscount ?: return 0
        val session = UserSession.getInstance()
        if (session.getMembership()?.isAutoRenewDisabled() == true) {
            return if (shouldShowDiscount(discount, true)) 1 else 0
        }
        if (!session.isVip() && shouldShowDiscount(discount, false)) {
            return 3
        }
        return 0
    }
}
