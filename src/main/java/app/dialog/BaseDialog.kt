package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import bindings.BaseDialogBinding
import app.boost.core2.NetworkChecker

/**
 * Not cancelable; both show and dismiss are gated by NetworkChecker.isDialogActive.
 */
class BaseDialog(context: Context) : Dialog(context, 2131951920) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BaseDialogBinding.bind(layoutInflater.inflate(2131492945, null, false)).root)
        setCancelable(false)
    }

    override fun show() {
        if (NetworkChecker.isDialogActive(this)) {
            super.show()
        }
    }

    override fun dismiss() {
        // Skips dismissing when not showing, and also when the dialog is inactive, in which case the
        // dialog stays up.
        if (isShowing && NetworkChecker.isDialogActive(this)) {
            super.dismiss()
        }
    }
}
