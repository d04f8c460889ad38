/*
 * Callable that takes the O0_2 stored in field a of a FirebaseAnalytics instance, passes it
 * together with a new W_2 inside a q0_2 to its a method, and returns what the W_2's k yields for
 * 120000.
 */
package app.analytics6;

import com.google.android.gms.internal.measurement.O0_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class AnalyticsIdFetchTask implements Callable {
    public final FirebaseAnalytics analytics;

    public AnalyticsIdFetchTask(FirebaseAnalytics firebaseAnalytics) {
        // Rejecting null here makes a bad argument fail at construction with NullPointerException,
        // not later inside call().
        Objects.requireNonNull(firebaseAnalytics);
        this.analytics = firebaseAnalytics;
    }

    @Override
    public final Object call() {
        O0_2 analyticsService = this.analytics.a;
        W_2 result = new W_2();
        analyticsService.a(new q0_2(analyticsService, result));
        return result.k(120000L);
    }
}
