/*
 * Handles the result of generating an AppsFlyer OneLink invite link, with the tracking details
 * taken from oneLinkConfig. A non-empty link is logged as an invite whose event name is the
 * config's content and whose campaign is its promotion, and is then passed to callback. Null or
 * empty links and generation errors are only logged, so callback is not invoked in those cases.
 */
package app.analytics4;

import app.feedback4.AppLogger;
import app.network2.MultiActionClickListener;

import android.content.Context;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.jalvevio.network.response.JsOneLinkConfig;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class OneLinkInviteListener implements LinkGenerator.ResponseListener {

    public final Context context;
    public final JsOneLinkConfig oneLinkConfig;
    /**
     * Called with the generated link, and only when that link is non-empty.
     */
    public final MultiActionClickListener callback;

    public OneLinkInviteListener(Context context, JsOneLinkConfig oneLinkConfig, MultiActionClickListener callback) {
        this.context = context;
        this.oneLinkConfig = oneLinkConfig;
        this.callback = callback;
    }

    @Override
    public void onResponse(String link) {
        AppLogger.Logger.info("AD", "onelink: generate af invite v2 link: " + link);
        // Checked before oneLinkConfig is read, so an empty result never touches the config.
        if (link == null || link.length() == 0) {
            return;
        }
        String event = oneLinkConfig.getContent();
        String campaign = oneLinkConfig.getPromotion();
        // The single-entry map carries the campaign; for a promotion of "p1" it is {campaign=p1}.
        Pair eventValue = new Pair<>("campaign", campaign);
        Map eventValues = MapsKt.mapOf(eventValue);
        ShareInviteHelper.logInvite(context, event, eventValues);
        callback.invoke(link);
    }

    @Override
    public void onResponseError(String error) {
        AppLogger.Logger.error("AD", "onelink: generate af invite v2 link error: " + error);
    }
}
