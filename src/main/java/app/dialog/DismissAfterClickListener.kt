/*
 * Runs the given action first, then dismisses the InfoDialog.
 */
package app.dialog

import android.view.View

class DismissAfterClickListener(
    private val action: () -> Unit,
    private val dialog: InfoDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        action()
        dialog.dismiss()
    }
}
