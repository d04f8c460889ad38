/*
 * Runnable that shows or hides the config entrance fragment's bottom container and divider
 * together: VISIBLE when the flag is true, GONE otherwise, so neither keeps layout space while
 * hidden.
 */
package app.subscription2

import android.view.View
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment

class ConfigVisibilityRunnable(val fragment: GlobalModeConfigEntranceFragment, val visible: Boolean) :
    Runnable {
    override fun run() {
        val configBottomContainer: View = fragment.binding.configBottomContainer
        configBottomContainer.setVisibility(if (visible) View.VISIBLE else View.GONE)
        val configDivider: View = fragment.binding.configDivider
        configDivider.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }
}
