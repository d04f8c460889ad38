/*
 * Callable that shows the config top container, clears the initial text and refreshes the IP text
 * with the stored reload flag.
 */
package app.subscription2

import android.view.View
import com.jalvevio.fragment.GlobalModeConfigEntranceFragment

class ClearLoadingAction(
    val fragment: GlobalModeConfigEntranceFragment,
    val reloadFlag: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.binding.configTopContainer.visibility = View.VISIBLE
        fragment.binding.initialText.text = ""
        fragment.updateIpText(reloadFlag)
    }
}
