/*
 * Supplies one flag value per type, 1 to 8, through the ValueProvider interface, with the eight
 * instances kept as shared constants. It also carries two fixed tables of user property names:
 * readable names and their short internal forms.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.E5_2;
import com.google.android.gms.internal.measurement.F5_2;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.measurement.y5_2;
import com.google.android.gms.internal.measurement.z5_2;

import java.util.List;

public final class UserPropertySupplier implements ValueProvider {
    /**
     * Fifteen names, the same count as INTERNAL_PROPERTY_NAMES.
     */
    public static final String[] FIREBASE_PROPERTY_NAMES = {
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "last_advertising_id_reset",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",
            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
    };
    /**
     * Read index by index against FIREBASE_PROPERTY_NAMES, as lookupValue pairs arrays, "user_id"
     * gives "_id", while "ga_session_number" and "session_number" both give "_sno" and the two
     * session id names both give "_sid".
     */
    public static final String[] INTERNAL_PROPERTY_NAMES = {
            "_ln",
            "_fot",
            "_fvt",
            "_ldl",
            "_id",
            "_lair",
            "_fi",
            "_lte",
            "_se",
            "_npa",
            "_sno",
            "_sid",
            "_lgclid",
            "_sno",
            "_sid"
    };

    /**
     * One shared instance per type; TYPE_8 is served by the default branch of get.
     */
    public static final UserPropertySupplier TYPE_7 = new UserPropertySupplier(7);
    public static final UserPropertySupplier TYPE_6 = new UserPropertySupplier(6);
    public static final UserPropertySupplier TYPE_3 = new UserPropertySupplier(3);
    public static final UserPropertySupplier TYPE_4 = new UserPropertySupplier(4);
    public static final UserPropertySupplier TYPE_5 = new UserPropertySupplier(5);
    public static final UserPropertySupplier TYPE_1 = new UserPropertySupplier(1);
    public static final UserPropertySupplier TYPE_8 = new UserPropertySupplier(8);
    public static final UserPropertySupplier TYPE_2 = new UserPropertySupplier(2);

    public final int type;

    public UserPropertySupplier(int type) {
        this.type = type;
    }

    @Override
    public Object get() {
        // Reading the flag list makes sure its holder class is initialized first.
        switch (this.type) {
            // Type 1 returns a Boolean; types 4 and 6 narrow their values to int, and the others
            // return what the source gives.
            case 1: {
                boolean enabled = ((F5_2) E5_2.e.d.d).a();
                return new Boolean(enabled);
            }
            case 2: {
                List flags = CopyUidListener.FLAGS;
                return j5_2.e.get().D();
            }
            case 3: {
                List flags = CopyUidListener.FLAGS;
                return j5_2.e.get().R();
            }
            case 4: {
                List flags = CopyUidListener.FLAGS;
                return (int) j5_2.e.get().L();
            }
            case 5: {
                List flags = CopyUidListener.FLAGS;
                return j5_2.e.get().H();
            }
            case 6: {
                List flags = CopyUidListener.FLAGS;
                return (int) j5_2.e.get().A();
            }
            case 7: {
                List flags = CopyUidListener.FLAGS;
                return ((z5_2) y5_2.e.d.d).c();
            }
            // Handles type 8, plus any type that has no case of its own.
            default: {
                List flags = CopyUidListener.FLAGS;
                return j5_2.e.get().a();
            }
        }
    }
}
