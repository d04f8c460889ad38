/*
 * Callable with two behaviours, chosen by kind. Kind 0 treats owner as a ConfigProvider and
 * argument as a key, and returns a named function object backed by a RemoteConfigValueGetter for
 * that provider and key. Any other kind treats owner as a b_2 client and argument as a
 * ResultCallback. It requests the billing config and reports every outcome through the callback,
 * so call() returns null on that path.
 */
package app.measurement;

import android.os.Bundle;
import android.os.DeadObjectException;

import app.callback.ResultCallback;
import com.android.billingclient.api.D_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.s_2;
import com.google.android.gms.internal.measurement.M3_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.play_billing.E_2;
import com.google.android.gms.internal.play_billing.d_2;
import remoteconfig.RemoteConfigValueGetter;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    /**
     * owner and argument are untyped; their expected classes depend on kind, and a mismatch fails
     * with ClassCastException inside call().
     */
    public TaskCallable(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (kind) {
            case 0:
                // Builds the "internal.remoteConfig" function object with its "getValue" entry.
                ConfigProvider provider = (ConfigProvider) owner;
                String key = (String) argument;
                RemoteConfigValueGetter getter = new RemoteConfigValueGetter(provider, key);
                j4_2 function = new j4_2("internal.remoteConfig");
                function.e.put("getValue", new M3_2(function, getter));
                return function;
            default:
                // Requests the billing config from the billing service.
                b_2 client = (b_2) owner;
                ResultCallback resultCallback = (ResultCallback) argument;
                // getClass() acts only as a null check on the client before any field is read.
                client.getClass();
                try {
                    // The first two early exits log a message, pass a result object and a null
                    // config straight to the callback, and also pass the same result to client.D
                    // with different first arguments.
                    if (!client.p()) {
                        E_2.h("BillingClient", "Service disconnected.");
                        f_2 billingResult = D_2.h;
                        client.D(2, 13, billingResult);
                        resultCallback.onBillingConfig(billingResult, null);
                    } else if (!client.v) {
                        E_2.h("BillingClient", "Current client doesn't support get billing config.");
                        f_2 billingResult = D_2.v;
                        client.D(32, 13, billingResult);
                        resultCallback.onBillingConfig(billingResult, null);
                    } else {
                        d_2 service;
                        // The service reference is read while holding client.a's monitor, so the
                        // read is synchronized with other code that locks the same object.
                        synchronized (client.a) {
                            service = client.i;
                        }
                        if (service == null) {
                            client.h(resultCallback, D_2.h, 107, null);
                        } else {
                            String packageName = client.g.getPackageName();
                            String clientInfo = client.c;
                            String clientTag = client.d;
                            long clientTime = client.H;
                            int ignored = E_2.a;
                            Bundle bundle = new Bundle();
                            E_2.b(clientTime, bundle, clientInfo, clientTag);
                            // The request bundle is filled from the client's time and two string
                            // fields. The reply arrives later through an s_2 built from the
                            // callback, not through this method's return value.
                            service.v(packageName, bundle, new s_2(resultCallback, client.h, client.m));
                        }
                    }
                } catch (DeadObjectException e) {
                    client.h(resultCallback, D_2.h, 62, e);
                } catch (Exception e) {
                    client.h(resultCallback, D_2.f, 62, e);
                }
                return null;
        }
    }
}
