/*
 * Provides a Runnable with three jobs, chosen by mode. Mode 0 stores a config value in a waited-on
 * AtomicReference. Mode 1 merges caller parameters into the stored default event parameters,
 * checks each one and caps how many are kept, then saves the result and sends it to the remote
 * service. Any other mode scrolls a ScrollingTabContainerView so that one tab view sits centred in
 * it. The owner and payload fields are cast per mode, so each mode needs the matching objects.
 */
package app.measurement;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.ScrollingTabContainerView;

import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiModeRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public MultiModeRunnable(Object obj, int i, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AtomicReference atomicReference = (AtomicReference) this.payload;
                // notify is in finally, so a thread waiting on this reference is woken even if
                // readValue throws.
                synchronized (atomicReference) {
                    try {
                        MeasurementApp measurementApp = ((ServiceHolder) this.owner).app;
                        ((AtomicReference) this.payload).set(measurementApp.config.readValue(measurementApp.sessionState().appId(), ConfigHolder.readValueFlag));
                    } finally {
                        ((AtomicReference) this.payload).notify();
                    }
                }
                return;
            case 1: {
                ServiceHolder serviceHolder = (ServiceHolder) this.owner;
                Bundle parameters = (Bundle) this.payload;
                MeasurementApp measurementApp = serviceHolder.app;
                Bundle bundle;
                // An empty bundle is not merged. It replaces the stored defaults outright, so
                // passing empty parameters clears every default.
                if (!parameters.isEmpty()) {
                    StoragePreferences preferences = measurementApp.preferences;
                    MeasurementApp.ensureComponentInitialized(preferences);
                    // Starting from a copy of the stored defaults means new keys add to or
                    // overwrite existing ones instead of replacing the whole set.
                    bundle = new Bundle(preferences.defaultEventParams.get());
                    Actions logger = measurementApp.logger;
                    MeasurementUtils utils = measurementApp.utils;
                    for (String key : parameters.keySet()) {
                        Object value = parameters.get(key);
                        // Only String, Long, Double or null values get past this check. Any other
                        // type is logged and skipped, and error 27 is also reported when
                        // isReportableValue accepts the value.
                        if (value != null && !(value instanceof String) && !(value instanceof Long) && !(value instanceof Double)) {
                            MeasurementApp.ensureComponentInitialized(utils);
                            if (MeasurementUtils.isReportableValue(value)) {
                                MeasurementUtils.reportError(serviceHolder.errorCallback, null, 27, null, null, 0);
                            }
                            MeasurementApp.ensureInitialized(logger);
                            logger.warn.logWithValues(key, value, "Invalid default event parameter type. Name, value");
                        } else if (MeasurementUtils.isInvalidParamName(key)) {
                            MeasurementApp.ensureInitialized(logger);
                            logger.warn.logWithValue(key, "Invalid default event parameter name. Name");
                        } else if (value == null) {
                            bundle.remove(key);
                        } else {
                            MeasurementApp.ensureComponentInitialized(utils);
                            // A value that fails isValidParamValue is dropped without a log line
                            // here, unlike the type and name errors above.
                            if (utils.isValidParamValue("param", key, 500, value)) {
                                utils.putParam(bundle, key, value);
                            }
                        }
                    }
                    MeasurementApp.ensureComponentInitialized(utils);
                    MeasurementUtils configUtils = measurementApp.config.app.utils;
                    MeasurementApp.ensureComponentInitialized(configUtils);
                    // newer services accept a larger number of default parameters
                    int limit = configUtils.meetsVersion(201500000) ? 100 : 25;
                    // Keys past the limit are removed in sorted string order, so the earliest keys
                    // by that order are kept. For example, with a limit of 25 and 27 keys, the
                    // last two keys in sorted order are removed, and error 26 and the warning are
                    // issued once.
                    if (bundle.size() > limit) {
                        int count = 0;
                        for (String key : new TreeSet<>(bundle.keySet())) {
                            if (++count > limit) {
                                bundle.remove(key);
                            }
                        }
                        MeasurementApp.ensureComponentInitialized(utils);
                        MeasurementUtils.reportError(serviceHolder.errorCallback, null, 26, null, null, 0);
                        MeasurementApp.ensureInitialized(logger);
                        logger.warn.log("Too many default event parameters set. Discarding beyond event parameter limit");
                    }
                } else {
                    bundle = parameters;
                }
                StoragePreferences preferences = measurementApp.preferences;
                MeasurementApp.ensureComponentInitialized(preferences);
                preferences.defaultEventParams.set(bundle);
                // An empty bundle is always saved, but it is sent to the service only when
                // sendEmptyDefaultParams is enabled.
                if (parameters.isEmpty() && !measurementApp.config.isEnabled(null, ConfigHolder.sendEmptyDefaultParams)) {
                    return;
                }
                measurementApp.remoteService().sendDefaultEventParameters(bundle);
                return;
            }
            default:
                View view = (View) this.payload;
                int left = view.getLeft();
                ScrollingTabContainerView scrollingTabContainerView = (ScrollingTabContainerView) this.owner;
                // The target x centres the tab. For a tab at left 300 with width 100 in a
                // container 500 wide, the view scrolls to 300 - (500 - 100) / 2 = 100.
                scrollingTabContainerView.smoothScrollTo(left - ((scrollingTabContainerView.getWidth() - view.getWidth()) / 2), 0);
                scrollingTabContainerView.d = null;
                return;
        }
    }

    public MultiModeRunnable(ServiceHolder serviceHolder, AtomicReference atomicReference) {
        this.mode = 0;
        this.payload = atomicReference;
        Objects.requireNonNull(serviceHolder);
        this.owner = serviceHolder;
    }
}
