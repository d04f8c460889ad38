package app.analytics4;

import coroutinecore.CoroutineScope;

import app.network2.AppPreferences;
import app.network2.LocalStore;

import android.app.Application;

import app.shield.ExceptionReporter;

import com.jalvevio.network.response.ConfigResponse;
import com.jalvevio.network.response.ConfigSwitches;

import kotlin.coroutines.Continuation;

import adevents.SdkInitializer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinbase.ResultUtils;

import net.consentmanager.sdk.CmpManager;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import adsdk.Defaults;
import app.boost2.FeatureFlags;

@DebugMetadata(
        c = "com.jalvevio.ad.Facebook$configureForGDPR$1",
        f = "Facebook.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ConfigureForGdprCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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
        // Rethrows a failure passed in on resume before any work is done.
        ResultUtils.throwOnFailure(result);

        ConfigResponse response = AppPreferences.getConfig();
        ConfigSwitches switches;
        // A missing config or missing switches count as enabled; only an explicit off disables.
        boolean facebookDisabled = response != null
                && (switches = response.getSwitches()) != null
                && !switches.isFacebookEnabled();

        boolean cmpEnabled = true;
        // Until the consent dialog has been shown, consent is assumed; after that it follows the
        // stored vendor consent.
        if (LocalStore.getPreferences().getBoolean("cmp_displayed", false)) {
            CmpManager instance = CmpManager.Companion.getInstance(ConsentManager.getContext());
            cmpEnabled = instance.hasVendorConsent("s7");
        }

        boolean blocked = facebookDisabled || !cmpEnabled;
        // Skipped while FeatureFlags is blocked; any error is reported, not thrown, so the SDK
        // step below still runs.
        if (!ExceptionReporter.isBlocked(FeatureFlags.class)) {
            try {
                FeatureFlags.Setting setting = FeatureFlags.primarySetting;
                setting.value = !blocked;
                setting.lastUpdated = System.currentTimeMillis();
                // Before initialization the setting is not stored directly; initializeIfNeeded is
                // called instead.
                if (FeatureFlags.initialized.get()) {
                    FeatureFlags.INSTANCE.storeSetting(setting);
                } else {
                    FeatureFlags.INSTANCE.initializeIfNeeded();
                }
            } catch (Throwable e) {
                ExceptionReporter.report(e, FeatureFlags.class);
            }
        }

        // The SDK starts only when neither the config switch nor missing consent blocks it.
        if (!blocked) {
            Application app = (Application) Defaults.getApplication();
            SdkInitializer.initialize(app, Defaults.getConfigValue());
        }

        // This always equals !blocked, so both settings receive the same value.
        boolean allowed = !facebookDisabled && cmpEnabled;
        if (!ExceptionReporter.isBlocked(FeatureFlags.class)) {
            try {
                FeatureFlags.Setting setting = FeatureFlags.secondarySetting;
                setting.value = allowed;
                setting.lastUpdated = System.currentTimeMillis();
                if (FeatureFlags.initialized.get()) {
                    FeatureFlags.INSTANCE.storeSetting(setting);
                } else {
                    FeatureFlags.INSTANCE.initializeIfNeeded();
                }
            } catch (Throwable e) {
                ExceptionReporter.report(e, FeatureFlags.class);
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
