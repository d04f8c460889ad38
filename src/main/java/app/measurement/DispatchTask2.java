/*
 * Runs one of three jobs, chosen by kind. Kind 0 hands a zzr to the event dispatch service on its
 * worker thread. Kind 1 logs, then reports a job as finished through a transport's callback. Any
 * other kind answers a product details callback with a fixed billing result. value and target are
 * cast per kind, so the general constructor must pair them the way run expects.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.util.Log;

import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;

import app.billing2.ProductDetailsCallback;
import checks.ArgumentChecks;
import productdetails.ProductDetailsResult;

public final class DispatchTask2 implements Runnable {
    public final int kind;
    public final Object value;
    public final Object target;

    public DispatchTask2(ServiceRegistry service, zzr appInfo) {
        this.kind = 0;
        this.value = appInfo;
        Objects.requireNonNull(service);
        this.target = service;
    }

    public DispatchTask2(Object value, int kind, Object target) {
        this.kind = kind;
        this.value = value;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object value = this.value;
        switch(this.kind) {
            case 0: {
                ServiceRegistry registry = (ServiceRegistry)target;
                registry.service.ensureReady();
                EventDispatchService eventService = registry.service;
                eventService.getWorker().checkWorkerThread();
                eventService.checkStarted();
                zzr appInfo = (zzr)value;
                // handleAppInfo and then finishAppInfo run only after the worker-thread check, the
                // started check and the non-null check on d.
                ArgumentChecks.checkNotNull(appInfo.d);
                eventService.handleAppInfo(appInfo);
                eventService.finishAppInfo(appInfo);
                return;
            }
            case 1: {
                MeasurementTransport transport = (MeasurementTransport)value;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobFinishedCallback)transport.jobCallback).onJobFinished(((JobParameters)target));
                return;
            }
            default: {
                com.android.billingclient.api.f_2 billingResult = com.android.billingclient.api.D_2.i;
                ((com.android.billingclient.api.b_2)value).D(24, 7, billingResult);
                com.google.android.gms.internal.play_billing.w_2 emptyProducts = com.google.android.gms.internal.play_billing.y_2.e;
                com.google.android.gms.internal.play_billing.F_2 emptyList = com.google.android.gms.internal.play_billing.F_2.w;
                ProductDetailsResult productDetailsResult = new ProductDetailsResult(emptyList, emptyList);
                ((ProductDetailsCallback)target).onResult(billingResult, productDetailsResult);
                return;
            }
        }
    }
}
