/*
 * A stateless Function, shared through INSTANCE, that returns a zzoh's e field. Input of any other
 * type throws ClassCastException.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzoh;

import java.util.function.Function;

public final class EventOriginFunction implements Function {
    public static final EventOriginFunction INSTANCE = new EventOriginFunction();

    @Override
    public final Object apply(Object object) {
        return ((zzoh)object).e;
    }
}
