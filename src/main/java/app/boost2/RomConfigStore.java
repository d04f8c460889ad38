/*
 * Returns the ROM config, preferring the in-memory copy and otherwise parsing the JSON stored
 * under the config key in remote preferences. A parsed config is kept in memory only if it passes
 * validation. A missing or invalid stored config yields null, so callers must handle null.
 */
package app.boost2;

import app.boost.core2.ValidationUtils;
import config.ConfigSerializer;
import app.preferences.RemotePreferences;

import com.quameza.romsdk.internal.network.response.ConfigResponse;

public abstract class RomConfigStore {
    public static final RemotePreferences prefs;
    public static ConfigResponse cachedConfig;

    static {
        kotlin.Lazy lazy = RemotePreferences.Companion.getLazyInstance();
        prefs = (RemotePreferences) lazy.getValue();
    }

    public static ConfigResponse loadConfig() {
        ConfigResponse cached = cachedConfig;
        if (ValidationUtils.isValid(cached)) {
            return cached;
        }
        String rawJson = prefs.getString("config", null);
        if (rawJson == null) {
            return null;
        }
        new ConfigSerializer();
        ConfigResponse parsed = (ConfigResponse) ConfigSerializer.deserialize(ConfigResponse.class, rawJson);
        if (ValidationUtils.isValid(parsed)) {
            cachedConfig = parsed;
            return parsed;
        }
        return null;
    }
}
