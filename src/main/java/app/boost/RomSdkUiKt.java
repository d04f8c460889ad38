/*
 * Returns ApiPrefs.Companion.create for the "rom_sdk_ui" name, calling create on every call.
 */
package app.boost;

import app.network2.ApiPrefs;

import org.jetbrains.annotations.NotNull;

public final class RomSdkUiKt {

    @NotNull
    public static final ApiPrefs getSdkUiLogger() {
        return ApiPrefs.Companion.create("rom_sdk_ui");
    }
}
