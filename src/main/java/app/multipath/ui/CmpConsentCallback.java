/*
 * Handles the yes/no answer on whether the consent layer should be shown, and records the outcome
 * in the local key-value store. On true it marks the layer as displayed, sets the consent UI to
 * render as a fragment in a fixed container, opens the consent layer with three callbacks and logs
 * an exposure event. On false it only marks the consent check as done.
 */
package app.multipath.ui;

import app.analytics.AuthExposeAppEvent;
import app.analytics4.ConsentManager;
import app.network2.LocalStore;
import app.serialization2.RemotePrefsFactory;
import app.feedback2.DeferredTask;
import app.analytics2.EventLogger;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.consentmanager.sdk.consentlayer.model.CmpUIConfig;
import net.consentmanager.sdk.consentlayer.model.CmpUIStrategy;

public final class CmpConsentCallback implements Function1<Boolean, Unit> {

    public final Context context;
    /**
     * Invoked through the first callback passed to openConsentLayer.
     */
    public final RemotePrefsFactory callback;
    /**
     * Invoked through the second callback, which also stores the cmp_checked flag.
     */
    public final DeferredTask listener;

    public CmpConsentCallback(Context context, RemotePrefsFactory callback, DeferredTask listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final Unit invoke(Boolean p) {
        // Unboxing means a null argument throws NullPointerException here.
        boolean shown = p.booleanValue();
        if (shown) {
            SharedPreferences.Editor kvStore = LocalStore.INSTANCE.getKvStore();
            // commit() writes to storage synchronously, so the flag is saved before the consent
            // layer opens.
            kvStore.putBoolean("cmp_displayed", true).commit();
            
            CmpUIConfig uiConfig = CmpUIConfig.INSTANCE;
            // Fragment strategy with a container id must be set on the shared CmpUIConfig before
            // openConsentLayer is called, or it does not apply to this opening.
            uiConfig.setUiStrategy(CmpUIStrategy.FRAGMENT);
            uiConfig.setFragmentContainerId(2131296473);

            kotlin.jvm.functions.Function0<Unit> consentAction = () -> {
                callback.invoke();
                return Unit.INSTANCE;
            };
            kotlin.jvm.functions.Function0<Unit> initAction = () -> {
                listener.invoke();
                // The flag is written only after the consent action returns.
                LocalStore.INSTANCE.getKvStore().putBoolean("cmp_checked", true).commit();
                return Unit.INSTANCE;
            };
            // The close callback ignores the button it receives and does nothing.
            kotlin.jvm.functions.Function1<Object, Unit> closeAction = button -> Unit.INSTANCE;
            ConsentManager.INSTANCE.openConsentLayer(context, consentAction, initAction, closeAction);
            
            EventLogger.trackEvent(new AuthExposeAppEvent(30));
        } else {
            SharedPreferences.Editor kvStore = LocalStore.INSTANCE.getKvStore();
            // When the layer is not shown, the check counts as done at once, with no consent
            // callbacks run.
            kvStore.putBoolean("cmp_checked", true).commit();
        }
        return Unit.INSTANCE;
    }
}
