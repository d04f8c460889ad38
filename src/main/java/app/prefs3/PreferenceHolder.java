package app.prefs3;

import app.preferences.RemotePreferences;

import kotlin.Lazy;

import android.content.SharedPreferences;

public final class PreferenceHolder {
    // The app's preferences as every process sees them (read through the provider outside the main
    // process).
    public static final Lazy prefs = RemotePreferences.Companion.getLazyInstance();

    public static SharedPreferences getPreferences() {
        // The cast fails if the supplier yields anything other than SharedPreferences.
        return (SharedPreferences) prefs.getValue();
    }

}
