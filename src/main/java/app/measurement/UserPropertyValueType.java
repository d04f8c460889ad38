/*
 * Provides one value per kind through get, with eight shared instances for kinds 1 to 8. Two
 * static helpers write a value into a Bundle under the key "value" and read a typed field back
 * out. get returns a Boolean for kind 1 and an Integer for kinds 2 and 4 through 7. For kind 3 and
 * every other kind it returns the fetched object's result unchanged.
 */
package app.measurement;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.format.LogMessageBuilder;
import app.text.MessageBuilder;

import com.google.android.gms.internal.measurement.X5_2;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.n5_2;
import com.google.android.gms.internal.measurement.p5_2;
import com.google.android.gms.internal.measurement.q5_2;

import java.util.List;

/**
 * Supplies the value of one setting, chosen by its kind.
 */
public final class UserPropertyValueType implements ValueProvider {
    public static final UserPropertyValueType BOOLEAN = new UserPropertyValueType(1);
    public static final UserPropertyValueType INT_B = new UserPropertyValueType(2);
    public static final UserPropertyValueType LIST = new UserPropertyValueType(3);
    public static final UserPropertyValueType INT_U = new UserPropertyValueType(4);
    public static final UserPropertyValueType INT_V = new UserPropertyValueType(5);
    public static final UserPropertyValueType INT_K = new UserPropertyValueType(6);
    public static final UserPropertyValueType INT_A = new UserPropertyValueType(7);
    public static final UserPropertyValueType OBJECT = new UserPropertyValueType(8);
    /**
     * Selects the branch in get; values outside 1 to 7 fall through to the default branch.
     */
    public final int kind;

    public UserPropertyValueType(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Reading the registry makes sure it is initialized first.
        switch (kind) {
            case 1: {
                boolean enabled = ((q5_2) p5_2.e.d.d).a();
                return new Boolean(enabled);
            }
            case 2: {
                List adapters = ValueRegistry.entries;
                // The fetched number is cast to int and then boxed as an Integer on return.
                return (int) j5_2.e.get().B();
            }
            case 3: {
                List adapters = ValueRegistry.entries;
                return j5_2.e.get().o0();
            }
            case 4: {
                List adapters = ValueRegistry.entries;
                return (int) j5_2.e.get().u0();
            }
            case 5: {
                List adapters = ValueRegistry.entries;
                return (int) j5_2.e.get().v();
            }
            case 6: {
                List adapters = ValueRegistry.entries;
                return (int) j5_2.e.get().k0();
            }
            case 7: {
                List adapters = ValueRegistry.entries;
                return (int) ((n5_2) m5_2.e.d.d).a();
            }
            // Kind 8, and any kind not matched above, lands here.
            default: {
                List adapters = ValueRegistry.entries;
                return X5_2.e.get().d();
            }
        }
    }

    /**
     * Puts value in the bundle using the appropriate Bundle.putXxx method.
     */
    public static void putValueInBundle(@NonNull Bundle bundle, @NonNull Object value) {
        // Only Double and Long keep a numeric type, so an Integer 5 or a Boolean true is stored as
        // the string "5" or "true". The value must not be null, since toString would throw.
        if (value instanceof Double) {
            bundle.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }

    /**
     * Returns the field's value from the bundle, or the default when it is absent;
     * throws when the value has another type than expected.
     */
    public static Object getValueFromBundle(@NonNull Bundle value, String field, Class expectedType, Object def) {
        Object raw = value.get(field);
        // Also returns def when the key is present but mapped to null.
        if (raw == null) {
            return def;
        } else {
            // isAssignableFrom also accepts subclasses, so expecting Object.class matches any
            // stored value. A string written by putValueInBundle must be read with String.class or
            // a supertype.
            if (expectedType.isAssignableFrom(raw.getClass())) {
                return raw;
            } else {
                // Example: expecting Long but finding a String gives a message naming
                // java.lang.Long and java.lang.String.
                String expectedTypeName = expectedType.getCanonicalName();
                String foundTypeName = raw.getClass().getCanonicalName();
                throw new IllegalStateException(MessageBuilder.concat(LogMessageBuilder.build("Invalid conditional user property field type. '",
                        field, "' expected [", expectedTypeName, "] but was ["), foundTypeName, "]"));
            }
        }
    }
}
