/*
 * Handles the dual-channel switch: each toggle logs a "dualsure_switch" click event, passes the
 * new checked state to RomSdkKit, then reports the view click to the Sensors Data autotrack
 * helper.
 */
package app.subscription2

import app.analytics.GameModeClickEvent
import android.widget.CompoundButton
import com.quameza.romsdk.RomSdkKit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.analytics2.EventLogger

class DualChannelSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val event = GameModeClickEvent("dualsure_switch")
        EventLogger.trackEvent(event)

        RomSdkKit.setDualChannelEnable(isChecked)

        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }
}
