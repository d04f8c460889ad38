// Stand-in for Sensors Data analytics (com.sensorsdata.analytics.android), which the registry does not serve.
// It records locally and sends nothing.
package com.sensorsdata.analytics.android.sdk.plugin.property.beans;

public class SAPropertyFilter {
    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
