/*
 * Adapts one O0_2 instance to MeasurementApi. Every method wraps its arguments and that instance
 * in a task object and passes the object to the instance's a method. Query methods also pass in a
 * fresh W_2 and take their answer from it, each reading with its own number between 50 and 10000.
 * generateId, fetchList, fetchLimit and fetchValues replace a missing answer with a fallback. The
 * void methods pass no W_2 and read nothing back.
 */
package app.analytics6;

import app.measurement.MeasurementApi;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.B0_2;
import com.google.android.gms.internal.measurement.C0_2;
import com.google.android.gms.internal.measurement.F0_2;
import com.google.android.gms.internal.measurement.H0_2;
import com.google.android.gms.internal.measurement.O0_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.n0_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.t0_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.y0_2;
import com.google.android.gms.internal.measurement.z0;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class FirebaseAnalyticsImpl implements MeasurementApi {
    /**
     * The one instance shared by every method; generateId's fallback also increments its c field.
     */
    public final O0_2 service;

    public FirebaseAnalyticsImpl(O0_2 analyticsService) {
        this.service = analyticsService;
    }

    @Override
    public final String fetchName() {
        O0_2 analyticsService = this.service;
        // A new W_2 for each call, so concurrent calls never share a result holder.
        W_2 result = new W_2();
        analyticsService.a(new z0(analyticsService, result));
        return result.k(500L);
    }

    @Override
    public final String fetchLabel() {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new B0_2(analyticsService, result));
        return result.k(500L);
    }

    @Override
    public final String fetchQuickValue() {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new x0_2(analyticsService, result));
        // Reads with 50, the smallest number in this class, where the other string getters use
        // 500.
        return result.k(50L);
    }

    @Override
    public final void logEvent(String scope, String name, Bundle bundle) {
        O0_2 analyticsService = this.service;
        // No W_2 here and nothing is read back; the method ends once the a call returns.
        analyticsService.a(new H0_2(analyticsService, scope, name, bundle, true));
    }

    @Override
    public final long generateId() {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new y0_2(analyticsService, result));
        // Long.class is passed as the expected type; a null result sends control to the local
        // fallback below.
        Long id = (Long) W_2.f1(result.l(500L), Long.class);
        if (id == null) {
            // No id from the service: fall back to a locally generated one
            return new Random(System.nanoTime() ^ System.currentTimeMillis()).nextLong() + ++analyticsService.c;
        }
        return id;
    }

    @Override
    public final String fetchIdentifier() {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new w0_2(analyticsService, result));
        return result.k(500L);
    }

    @Override
    public final void applyBundle(Bundle bundle) {
        O0_2 analyticsService = this.service;
        // Like the other void methods, it hands the bundle over and reads no result.
        analyticsService.a(new m0_2(analyticsService, bundle));
    }

    @Override
    public final void applyValue(String value) {
        O0_2 analyticsService = this.service;
        analyticsService.a(new t0_2(analyticsService, value));
    }

    @Override
    public final void submitValue(String value) {
        O0_2 analyticsService = this.service;
        analyticsService.a(new s0_2(analyticsService, value));
    }

    @Override
    public final void submitBundle(String scope, String name, Bundle bundle) {
        O0_2 analyticsService = this.service;
        analyticsService.a(new n0_2(analyticsService, scope, name, bundle));
    }

    @Override
    public final List fetchList(String scope, String name) {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new o0_2(analyticsService, scope, name, result));
        List list = (List) W_2.f1(result.l(5000L), List.class);
        // A null answer becomes the immutable Collections.emptyList(), so this method never
        // returns null.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final int fetchLimit(String scope) {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new F0_2(analyticsService, scope, result));
        Integer num = (Integer) W_2.f1(result.l(10000L), Integer.class);
        // Falls back to 25 when no Integer comes back; 10000 is the largest number passed in this
        // class.
        return num == null ? 25 : num;
    }

    @Override
    public final Map fetchValues(String scope, String name, boolean flag) {
        O0_2 analyticsService = this.service;
        W_2 result = new W_2();
        analyticsService.a(new C0_2(analyticsService, scope, name, flag, result));
        BaseBundle bundle = result.l(5000L);
        // A null or empty bundle yields the immutable Collections.emptyMap(); otherwise a new
        // mutable HashMap is returned, even if filtering leaves it empty.
        if (bundle != null && bundle.size() != 0) {
            HashMap values = new HashMap(bundle.size());
            // Keep only double, long and string values
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Example: {a=1.5, b=true, c="x", d=3 as Integer} gives {a=1.5, c="x"}; Boolean
                // and Integer values are dropped because only Double, Long and String pass.
                if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) {
                    values.put(key, value);
                }
            }
            return values;
        }
        return Collections.emptyMap();
    }
}
