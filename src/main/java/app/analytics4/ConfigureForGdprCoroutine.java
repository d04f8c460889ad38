/*
 * Suspend lambda that applies remote config and consent gating to the Facebook SDK. invokeSuspend
 * decides whether Facebook tracking is blocked, either because the cached config switches the SDK
 * off or because the consent dialog was shown and vendor "s7" lacks consent. It then sets
 * auto-logging of app events, activates app events only when not blocked, and sets advertiser ID
 * collection. Both SDK setters are skipped while ExceptionReporter blocks FacebookSdk. invoke
 * follows the coroutine protocol: it builds a fresh instance through create and runs its body once
 * with Unit.
 */
package app.analytics4;

import kotlinx.coroutines.CoroutineScope;

import app.network2.AppPreferences;
import app.network2.LocalStore;

import android.app.Application;

import app.shield.ExceptionReporter;

import com.jalvevio.network.response.ConfigResponse;
import com.jalvevio.network.response.ConfigSwitches;

import kotlin.coroutines.Continuation;

import com.facebook.appevents.AppEventsLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import net.consentmanager.sdk.CmpManager;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.facebook.FacebookSdk;

@DebugMetadata(
        c = "com.jalvevio.ad.Facebook$configureForGDPR$1",
        f = "Facebook.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ConfigureForGdprCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Builds a new instance with arity 2 tied to the given completion; the value argument is
    // ignored because the lambda captures no state.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ConfigureForGdprCoroutine(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ConfigureForGdprCoroutine) (Object) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result is a failure; the body has no suspension points, so it
        // runs straight through to the end.
        ResultKt.throwOnFailure(result);

        ConfigResponse response = AppPreferences.getConfig();
        ConfigSwitches switches;
        // Only an explicit false switch disables the SDK: a missing config or missing switches
        // leaves facebookDisabled false.
        boolean facebookDisabled = response != null
                && (switches = response.getSwitches()) != null
                && !switches.getFacebookSdkEnable();

        // Consent counts as granted until the dialog has been shown; for example, with
        // "cmp_displayed" true and no consent for vendor "s7", cmpEnabled becomes false and
        // tracking is blocked.
        boolean cmpEnabled = true;
        if (LocalStore.INSTANCE.getKvStore().getBoolean("cmp_displayed", false)) {
            CmpManager instance = CmpManager.getInstance(ConsentManager.INSTANCE.getContext());
            cmpEnabled = instance.hasVendorConsent("s7");
        }

        boolean blocked = facebookDisabled || !cmpEnabled;
        // The SDK stores the setting with its time (or initializes its settings first); any
        // error is reported, not thrown, so the step below still runs.
        if (!ExceptionReporter.isBlocked(FacebookSdk.class)) {
            try {
                FacebookSdk.setAutoLogAppEventsEnabled(!blocked);
            } catch (Throwable e) {
                ExceptionReporter.report(e, FacebookSdk.class);
            }
        }

        // Unlike the setters, this call is not guarded by isBlocked or a try block, so an
        // exception here leaves invokeSuspend.
        if (!blocked) {
            Application app = (Application) FacebookSdk.getApplicationContext();
            AppEventsLogger.activateApp(app, FacebookSdk.getApplicationId());
        }

        // By De Morgan this always equals !blocked, so ID collection follows the same decision as
        // auto-logging.
        boolean allowed = !facebookDisabled && cmpEnabled;
        if (!ExceptionReporter.isBlocked(FacebookSdk.class)) {
            try {
                FacebookSdk.setAdvertiserIDCollectionEnabled(allowed);
            } catch (Throwable e) {
                ExceptionReporter.report(e, FacebookSdk.class);
            }
        }
        return Unit.INSTANCE;
    }

    public ConfigureForGdprCoroutine() {
        super(0);
        throw null;
    }

    public ConfigureForGdprCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }
}
