/*
 * Converts or consumes one value in a way chosen by `type` when the object is called as a
 * function. Type 0 reads a config app's name, 1 stores a nullable Boolean into
 * `SubscriptionRepository.billingEnabled`, 2 builds a key string, and any other type only casts to
 * `TunnelingInfo`.
 */
package app.model

import app.games.list.TunnelingInfo
import app.subscription.SubscriptionRepository
import com.jalvevio.model.AdblockConfigApp
import com.jalvevio.model.SelectedAppInfo

class AppInfoMapper(val type: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (type) {
        0 -> (it as AdblockConfigApp).name
        1 -> {
            SubscriptionRepository.billingEnabled = it as Boolean?
            Unit
        }
        // A missing proxy line or an empty proxy list puts the text "null" in that slot, e.g.
        // "X_null_null" when `proxyLine` is null.
        2 -> { (it as SelectedAppInfo).let { info ->
            "${info.getTunnelingName()}_${info.proxyLine?.lineName}_${info.proxyLine?.proxies?.firstOrNull()?.ip}"
        } }
        else -> {
            it as TunnelingInfo
            Unit
        }
    }
}
