/*
 * Click handler that records a share click and, when a valid one-link config is stored, opens a
 * share flow for the given Activity. The first flag picks both the tracking event and the flow:
 * invite-link sharing through FissionHelper, or a web page at the configured share URL.
 */
package app.network2;

import android.app.Activity;

import com.jalvevio.network.response.ConfigResponse;
import com.jalvevio.network.response.OneLinkConfig;
import com.jalvevio.web.WebViewActivity;

import app.analytics.FreeConnectPopupTracker;
import app.feedback.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OneLinkConfigAction implements Function0
{
  public final boolean aBool;
  public final Activity aAct;

  public OneLinkConfigAction(Activity activity, boolean first) {
    this.aBool = first;
    this.aAct = activity;
  }

  public final Object invoke() {
    boolean first = aBool;
    if (first) {
      FreeConnectPopupTracker.trackFreeConnectFirstShareClick(false);
    } else {
      FreeConnectPopupTracker.trackFreeConnectShareClick(false);
    }

    // With no stored config or an invalid one-link config, nothing opens and only an info line is
    // logged; the click is tracked either way.
    ConfigResponse response = AppPreferences.getConfig();
    OneLinkConfig config;
    if (response != null) {
      config = response.getOnelinkConfig();
    } else {
      config = null;
    }

    if (config != null && config.isValid()) {
      Activity activity = aAct;
      if (first) {
        FissionHelper.INSTANCE.shareInviteLink(activity, config, true);
      } else {
        // The config is read again here; if it or its share URL is null, nothing is launched but
        // Unit is still returned.
        ConfigResponse shareResponse = AppPreferences.getConfig();
        if (shareResponse != null) {
          String shareUrl = shareResponse.getShareWithFriendsUrl();
          if (shareUrl != null) {
            WebViewActivity.WebViewLauncher.launch(activity, shareUrl, false, false, false, true, null);
          }
        }
      }
      return Unit.INSTANCE;
    }

    Logger.info("UI", "oneLinkConfig is null or invalid");
    return Unit.INSTANCE;
  }
}
