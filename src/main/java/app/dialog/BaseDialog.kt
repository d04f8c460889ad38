package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import bindings.BaseDialogBinding
import app.boost.core2.NetworkChecker

/**
 * Not cancelable; both show and dismiss are gated by NetworkChecker.canShow.
 */
class BaseDialog(context: Context) : Dialog(context, 2131951920) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BaseDialogBinding.bind(layoutInflater.inflate(2131492945, null, false)).root)
        setCancelable(false)
    }

    override fun show() {
        if (NetworkChecker.canShow(this)) {
            super.show()
        }
    }

    override fun dismiss() {
        // Skips dismissing when not showing, and also when canShow is false, in which case the
        // dialog stays up.
        if (isShowing && NetworkChecker.canShow(this)) {
            super.dismiss()
        }
    }
}
