/*
 * Handles the result of generating an AppsFlyer invite link. A non-empty link is logged as an
 * "InviteEvent" with a fixed campaign value and then handed to the callback. A null or empty link
 * and any generation error are only logged, so the callback never runs in those cases.
 */
package app.analytics4;

import app.feedback4.AppLogger;

import android.app.Activity;

import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.Map;

import kotlin.Pair;

public final class InviteLinkListener implements LinkGenerator.ResponseListener {

    public final Activity activity;
    public final kotlin.jvm.functions.Function1<? super String, ?> callback;

    public InviteLinkListener(Activity activity, kotlin.jvm.functions.Function1<? super String, ?> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(String link) {
        AppLogger.Logger.info("AD", "generate af invite link: " + link);
        // An empty result is treated like a failure: no invite is logged and the caller gets
        // nothing.
        if (link == null || link.length() == 0) {
            return;
        }
        Map eventValuesMap = kotlin.collections.MapsKt.mapOf(new Pair<>("campaign", "FreeAppMode_1"));
        ShareInviteHelper.logInvite(activity, "InviteEvent", eventValuesMap);
        callback.invoke(link);
    }

    @Override
    public void onResponseError(String error) {
        AppLogger.Logger.error( "AD", "generate af invite link error: " + error);
    }
}
