/*
 * Process-wide static holder for an ads-initialized flag and the current ad configuration.
 */
package app.analytics4;

import analytics.events.AdConfig;

public final class AdConfigHolder {
    public static boolean adsInitialized;
    public static AdConfig adConfig;

}
