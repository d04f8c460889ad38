/*
 * Captures the starting measurement settings from a context, an optional remote settings object
 * and an install time. When remote settings are given, their fields are copied into
 * dataCollectionEnabled, settingsTimestamp and sourceId, and defaultCollectionEnabled is read from
 * their bundle if one exists. Without remote settings only the application context and install
 * time are set.
 */
package app.measurement;

import android.content.Context;
import android.os.BaseBundle;

import com.google.android.gms.internal.measurement.zzdd;

import util.Checks;

public final class AppMeasurementSettings {
    public final Context appContext;
    public boolean dataCollectionEnabled;
    public String sourceId;
    public long settingsTimestamp;
    public Boolean defaultCollectionEnabled;
    public final Long installTime;
    public zzdd remoteSettings;

    public AppMeasurementSettings(Context context, zzdd remoteSettings, Long installTime) {
        // Defaults to enabled, so a null remoteSettings leaves collection on; the remote flag
        // overwrites this below.
        this.dataCollectionEnabled = true;
        Checks.notNull(context);
        Context applicationContext = context.getApplicationContext();
        Checks.notNull(applicationContext);
        this.appContext = applicationContext;
        this.installTime = installTime;
        if (remoteSettings != null) {
            this.remoteSettings = remoteSettings;
            this.dataCollectionEnabled = remoteSettings.i;
            this.settingsTimestamp = remoteSettings.e;
            this.sourceId = remoteSettings.w;
            BaseBundle bundle = remoteSettings.v;
            if (bundle != null) {
                // Stays null when the bundle is missing; when the bundle lacks this key, the
                // default true is used.
                this.defaultCollectionEnabled = bundle.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
