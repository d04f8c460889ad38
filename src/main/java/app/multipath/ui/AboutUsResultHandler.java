package app.multipath.ui;

import kotlinx.coroutines.GlobalScope;

import com.jalvevio.activity.AboutUsActivity;

import app.ui.text.CoroutineLauncher;
import com.facebook.FacebookSdk;
import app.analytics4.ConfigureForGdprCoroutine;
import app.analytics4.AttributionTracker;

import kotlin.Unit;

/**
 * On return from the consent screen, it re-applies consent to the Facebook SDK once that is
 * initialized, and then refreshes the AppsFlyer consent.
 */
public final class AboutUsResultHandler implements androidx.activity.result.ActivityResultCallback<Unit> {

    @Override
    public final void onActivityResult(Unit unit) {
        int defaultIndex = AboutUsActivity.DEFAULT_VALUE;
        if (FacebookSdk.isInitialized()) {
            CoroutineLauncher.launch(GlobalScope.INSTANCE, new ConfigureForGdprCoroutine(2, null));
        }
        // Consent is refreshed whether or not a report was launched.
        AttributionTracker.updateConsent();
    }
}
