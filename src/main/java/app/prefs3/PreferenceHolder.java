package app.prefs3;

import lazy.Lazy;
import lazy.LazyKt;

import subscription.PrefsSupplier;

import android.content.SharedPreferences;

public final class PreferenceHolder {
    public static final Lazy prefs = LazyKt.lazy(new PrefsSupplier(4));

    public static SharedPreferences getPreferences() {
        // The cast fails if the supplier yields anything other than SharedPreferences.
        return (SharedPreferences) prefs.getValue();
    }

}
