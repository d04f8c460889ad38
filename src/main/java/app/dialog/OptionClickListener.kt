/*
 * Sets the owner's cancelled flag, runs the option's listener, then dismisses the owner only when
 * dismissOnClick is true and NetworkChecker.isDialogActive(owner) returns true.
 */
package app.dialog

import android.view.View
import app.boost.core2.NetworkChecker
import listener.ClickListener

class OptionClickListener(
    private val owner: AlertDialogBuilder,
    private val listener: ClickListener?,
    private val dismissOnClick: Boolean
) : ClickListener() {
    override fun onViewClick(v: View) {
        owner.cancelled = true
        listener?.onClick(v)

        if (dismissOnClick && NetworkChecker.isDialogActive(owner)) {
            owner.dismiss()
        }
    }
}
