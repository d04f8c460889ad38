/*
 * Constant lookup data: two setting key names, and a map from two uppercase brand names to integer
 * values.
 */
package app.network2;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class PowerSaveConfig {
    @NotNull
    public static final String[] keys = {"SmartModeStatus", "POWER_SAVE_MODE_OPEN"};
    @NotNull
    public static final Object powerSaveModes = kotlin.collections.MapsKt.mapOf(new Pair("HUAWEI", 4), new Pair("XIAOMI", 1));
}
