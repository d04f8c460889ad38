/*
 * Handles the show_inviter_share_sheet bridge call. It logs the call and records a click analytics
 * event. It then starts the invite-link share in the host activity, but only when the stored
 * config has a valid one-link section.
 */
package app.feedback2;

import app.analytics2.Breadcrumb;
import app.analytics2.EventLogger;
import app.feedback4.AppLogger;
import app.network2.AppPreferences;
import app.network2.FissionHelper;

import com.gzsll.jsbridge.WVJBWebView;
import com.jalvevio.network.response.ConfigResponse;
import com.jalvevio.network.response.OneLinkConfig;

import kotlin.Pair;

public final class ShowInviterShareSheetHandler implements WVJBWebView.WVJBHandler {
    public final BridgeState host;

    public ShowInviterShareSheetHandler(BridgeState host) {
        this.host = host;
    }

    @Override
    public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        AppLogger.Logger.info("WEBVIEW", "js bridge call: show_inviter_share_sheet");

        // The event carries one property, button_name = share_with_friends. The two trailing
        // booleans are passed to Breadcrumb as given.
        Breadcrumb appmode_freeconnect_invitepage_click_app = new Breadcrumb("appmode_freeconnect_invitepage_click_app", new Pair[]{
                new Pair("button_name", "share_with_friends")
        }, true, false);
        EventLogger.trackEvent(appmode_freeconnect_invitepage_click_app);

        ConfigResponse config = AppPreferences.getConfig();
        OneLinkConfig oneLinkConfig = config == null ? null : config.getOnelinkConfig();
        // A null config, a missing one-link section, or one that fails isValid all lead to a
        // warning log instead of sharing. The event above is tracked in every case.
        if (oneLinkConfig != null && oneLinkConfig.isValid()) {
            FissionHelper.INSTANCE.shareInviteLink(host.activity, oneLinkConfig, false);
        } else {
            AppLogger.Logger.warning("WEBVIEW", "oneLinkConfig is null or invalid");
        }
    }
}
