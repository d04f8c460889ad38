/*
 * Handles a share request from the page by parsing the JSON payload into a JsOneLinkConfig. Its
 * template id, deep-link value, promotion and content are fed to the AppsFlyer invite link
 * builder. The finished link goes to OneLinkInviteListener together with a click listener built
 * from the same config.
 */
package app.feedback2

import app.analytics4.OneLinkInviteListener
import app.feedback.Logger as AppLogger
import app.network2.MultiActionClickListener
import app.ui.text.JsonUtils2
import com.appsflyer.AppsFlyerLib
import com.appsflyer.share.ShareInviteHelper
import com.gzsll.jsbridge.WVJBWebView
import com.jalvevio.network.response.JsOneLinkConfig
import config.ConfigSerializer

/**
 * OneLink 分享: js 调用 show_one_link_share_sheet
 */
class OneLinkShareHandler(
    val bridgeState: BridgeState
) : WVJBWebView.WVJBHandler {
    override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback) {
        AppLogger.d("WEBVIEW", "js bridge call: show_one_link_share_sheet")
        // data must be a String; any other type, including null, makes the cast throw.
        val jsOneLinkConfig =
            JsonUtils2.fromJson(ConfigSerializer(), data as String, JsOneLinkConfig::class.java)
        if (jsOneLinkConfig == null || !jsOneLinkConfig.isValid()) {
            AppLogger.e("WEBVIEW", "onelink:param is invalid:$data")
            return
        }

        val webViewActivity = bridgeState.activity
        val clickListener = MultiActionClickListener(
            jsOneLinkConfig, 0, webViewActivity
        )
        val oneLinkId = jsOneLinkConfig.getTemplateId()
        // Set before generateInviteUrl so the builder uses this template's OneLink id.
        AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId)
        val generateInviteUrl = ShareInviteHelper.generateInviteUrl(webViewActivity)
        generateInviteUrl.addParameter("deep_link_value", jsOneLinkConfig.getDeepLinkValue())
        // The promotion value fills both deep_link_sub1 and the campaign.
        generateInviteUrl.addParameter("deep_link_sub1", jsOneLinkConfig.getPromotion())
        generateInviteUrl.setCampaign(jsOneLinkConfig.getPromotion())
        generateInviteUrl.setChannel(jsOneLinkConfig.getContent())
        // Link generation runs asynchronously; this method returns before the listener is called.
        generateInviteUrl.generateLink(
            webViewActivity,
            OneLinkInviteListener(
                webViewActivity, jsOneLinkConfig,
                clickListener
            )
        )
    }
}
