// Stand-in for Sensors Data analytics (com.sensorsdata.analytics.android), which the registry does not serve.
// It records locally and sends nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackTabLayoutSelected(Object tabLayout, Object tab) {
    }
}
