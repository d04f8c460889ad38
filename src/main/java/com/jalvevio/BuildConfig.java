package com.jalvevio;

/**
 * The build constants (what the Android build generates as BuildConfig; this Maven build has no such
 * step). Values are those of the recovered release: version 3.1.2 (421), Google Play channel, phone.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalvevio";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 421;
    public static final String VERSION_NAME = "3.1.2";
    /** "Android" on phones; "Android TV" on the TV build. */
    public static final String SYSTEM_TYPE = "Android";
    public static final String EMBEDDED_CHANNEL = "googleplay";

    private BuildConfig() {
    }
}
