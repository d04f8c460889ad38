package app.analytics4;

import app.feedback4.AppLogger;
import app.network2.ShareLinkAction;

import android.app.Activity;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.I_2;

/**
 * Receives the generated invite link, logs the invite and passes the link on only when one was
 * produced.
 */
public final class InviteLinkListener implements LinkGenerator.ResponseListener {

    public final Activity activity;
    public final ShareLinkAction callback;

    public InviteLinkListener(Activity activity, ShareLinkAction callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(String link) {
        AppLogger.Companion.info("AD", "generate af invite link: " + link);
        // A null or empty link is dropped: no invite is logged and the callback never runs.
        if (link == null || link.length() == 0) {
            return;
        }
        Map eventValuesMap = I_2.b(new Pair<>("campaign", "FreeAppMode_1"));
        ShareInviteHelper.logInvite(activity, "InviteEvent", eventValuesMap);
        callback.invoke(link);
    }

    @Override
    public void onResponseError(String error) {
        AppLogger.Companion.error( "AD", "generate af invite link error: " + error);
    }
}
