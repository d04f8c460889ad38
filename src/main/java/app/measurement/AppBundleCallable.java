/*
 * When called, asks the registry's service for the consent bundle keyed by the zzr's d field and
 * returns it wrapped in a new zzao. The service is always made ready first.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzao;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class AppBundleCallable implements Callable {
    public final zzr appInfo;
    public final ServiceRegistry owner;

    public AppBundleCallable(ServiceRegistry service, zzr appInfo) {
        this.appInfo = appInfo;
        Objects.requireNonNull(service);
        this.owner = service;
    }

    @Override  // java.util.concurrent.Callable
    public final Object call() {
        ServiceRegistry registry = this.owner;
        // This runs on every call, so getConsentBundle is never reached before ensureReady has
        // returned.
        registry.service.ensureReady();
        String appId = this.appInfo.d;
        Bundle consentBundle = registry.service.getConsentBundle(appId);
        return new zzao(consentBundle);
    }
}
