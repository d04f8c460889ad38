/*
 * Builds two key strings from SdkSettings values using the pattern "m.%s".
 */
package app.billing3;

import app.core.AnalyticsComponent;

import sdk.SdkSettings;

import org.jetbrains.annotations.NotNull;

public final class KeyFormatsKt {
    public static final int DEFAULT_FLAG = 0;

    @NotNull
    public static final String keyPrimary() {
        // Passes a one-element argument array holding primaryKey and the pattern to
        // AnalyticsComponent.format and returns its result; keySecondary differs only in using
        // secondaryKey.
        String format = AnalyticsComponent.format(new Object[]{SdkSettings.primaryKey}, 1, "m.%s", "java.lang.String.format(format, *args)");
        return format;
    }

    @NotNull
    public static final String keySecondary() {
        String format = AnalyticsComponent.format(new Object[]{SdkSettings.secondaryKey}, 1, "m.%s", "java.lang.String.format(format, *args)");
        return format;
    }
}
