package app.billing3;

import sdk.SdkSettings;

import org.jetbrains.annotations.NotNull;

public final class KeyFormatsKt {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Built with the pattern "m.%s" from SdkSettings.primaryKey on every call, so it follows later
     * changes to that setting.
     */
    @NotNull
    public static final String keyPrimary() {
        String format = String.format("m.%s", SdkSettings.primaryKey);
        return format;
    }

    @NotNull
    public static final String keySecondary() {
        String format = String.format("m.%s", SdkSettings.secondaryKey);
        return format;
    }
}
