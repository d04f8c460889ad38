/*
 * Caches one boolean preference entry read through a ConsentStorage. The first getValue call reads
 * the stored value, using defaultValue if the entry is absent. setValue writes the entry with
 * apply and updates the cached value.
 */
package app.measurement;

import android.content.SharedPreferences;

import java.util.Objects;

import e4.ArgumentChecks;

public final class BooleanPreference {
    public final ConsentStorage store;
    public final String key;
    public final boolean defaultValue;
    public boolean loaded;
    public boolean value;

    public BooleanPreference(ConsentStorage timeMillis, String name, boolean value) {
        Objects.requireNonNull(timeMillis);
        this.store = timeMillis;
        ArgumentChecks.d(name);
        this.key = name;
        this.defaultValue = value;
    }

    public final boolean getValue() {
        // Storage is read only once, so later calls return the cached value even if the stored
        // entry changes elsewhere.
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.store.l().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }

    public final void setValue(boolean bl) {
        SharedPreferences.Editor editor = this.store.l().edit();
        editor.putBoolean(this.key, bl);
        editor.apply();
        // setValue leaves loaded unchanged, so a first getValue afterwards still reads storage
        // once.
        this.value = bl;
    }
}
