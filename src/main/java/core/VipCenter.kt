package core

import app.boost2.ApiEndpoints
import app.web.UrlBuilder

/**
 * The member (VIP) center page that RomSdkKit.openVipCenter opens in the SDK's web view, on the
 * ROM-SDK host beside the feedback page (/happ/feedback).
 */
object VipCenter {
    /**
     * Built on every read, so it follows the base URL in use at that moment.
     */
    @JvmStatic
    val url: String
        get() = UrlBuilder.join(ApiEndpoints.getBaseUrl(), "/happ/vip")
}
