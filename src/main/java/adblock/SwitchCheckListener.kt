package adblock

import android.widget.CompoundButton
import app.boost.core2.BoostTaskFactory
import app.subscription.AppModeFlags
import com.jalvevio.extensions.safenet.AdblockExtensionView
import app.subscription2.FunctionObserver
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.random.Random

/**
 * Handles a toggle of the ad-block switch. It acts only when the new state differs from the view's
 * switchChecked, so re-setting the same value only tracks the click.
 */
class SwitchCheckListener(@JvmField val view: AdblockExtensionView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val adblockView = view
        if (adblockView.switchChecked == isChecked) {
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        } else {
            if (isChecked) {
                val blockStats = adblockView.blockStats
                // Each enable draws a new threshold in [0, 1), which AdblockVpnListener uses to
                // split new hits into ads and trackers.
                blockStats.threshold = Random.nextDouble()
                BoostTaskFactory.logDebug("adsThreshold:${blockStats.threshold}")
            }
            adblockView.saveUserSwitch(isChecked)
            // The state is saved before rules are fetched and the view is refreshed, so fetchRules
            // and refreshView see the new switch value.
            adblockView.fetchRules(isChecked, true)
            adblockView.refreshView()
            if (isChecked) {
                val fragment = adblockView.presenter
                if (fragment != null) {
                    val lifecycleOwner = fragment.viewLifecycleOwner
                    if (lifecycleOwner != null) {
                        // The app config LiveData is observed with an empty observer bound to the
                        // view lifecycle, so its value is not used here.
                        AppModeFlags.fetchAppConfig().observe(lifecycleOwner, FunctionObserver<Any?> { })
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }
    }
}
