package app.multipath.ui;

import kotlinx.coroutines.GlobalScope;

import com.jalvevio.activity.AboutUsActivity;

import app.ui.text.CoroutineLauncher;
import config.Defaults;
import consent.AttributionReportCoroutine;
import app.analytics4.AttributionTracker;

import kotlin.Unit;

/**
 * On return from the About Us screen, it sends any pending attribution report and then refreshes
 * consent.
 */
public final class AboutUsResultHandler implements androidx.activity.result.ActivityResultCallback<Unit> {

    @Override
    public final void onActivityResult(Unit unit) {
        int defaultIndex = AboutUsActivity.DEFAULT_VALUE;
        if (Defaults.attributionPending.get()) {
            CoroutineLauncher.launch(GlobalScope.INSTANCE, new AttributionReportCoroutine(2, null));
        }
        // Consent is refreshed whether or not a report was launched.
        AttributionTracker.updateConsent();
    }
}
