package com.jalvevio.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.BottomDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom-sheet dialogs: a title over the content that a subclass inflates. A
 * button's action goes back to whoever showed the dialog as a fragment result under the request
 * key ("callback_type" = the action), then the dialog closes.
 */
abstract class BaseBottomDialogFragment : BottomSheetDialogFragment(), galbevo.ConfirmDialog {

    /** NONE: no icon; INFO: the information icon. */
    enum class IconMode { NONE, INFO }

    lateinit var baseBinding: BottomDialogBinding

    private var requestKey: String? = null

    open fun getIconMode(): IconMode = IconMode.NONE

    open fun getTitle(): String = ""

    open fun getMessage(): String = ""

    /** Adds the dialog's own views to parent. */
    abstract fun inflateContent(parent: ViewGroup)

    /** Runs when the user closes the dialog without a button (back, outside tap). */
    open fun onDismissRequest() {
        dismiss()
    }

    /** Runs before a close button dismisses the dialog. */
    open fun beforeDismiss() {
    }

    /** Sets the key under which the action is reported. */
    override fun regist(requestKey: String) {
        this.requestKey = requestKey
    }

    override fun requestKey(): String? = requestKey

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A key set by regist before showing is lost when the fragment is recreated. Restoring it
        // from saved state keeps results reaching the listener; with nothing saved, the current
        // field stays.
        requestKey = savedInstanceState?.getString("request_key") ?: requestKey
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("request_key", requestKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        baseBinding = BottomDialogBinding.inflate(inflater, container)
        inflateContent(baseBinding.contentContainer)
        // The title comes from getTitle only when inflateContent left it empty, so a subclass that
        // set its own title there keeps it.
        if (baseBinding.dialogTitleTextView.text.isNullOrEmpty()) {
            setTitle(getTitle())
        }
        return baseBinding.root
    }

    open fun setTitle(title: String) {
        baseBinding.dialogTitleTextView.text = title
        // An empty title hides the view, so no blank line sits above the content.
        baseBinding.dialogTitleTextView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Reports action to the request key's listener, then closes. */
    fun dismissWithAction(action: Int) {
        val key = requestKey
        // No result is sent without a key; parentFragmentManager throws once the fragment is no
        // longer added.
        if (key != null && isAdded) {
            parentFragmentManager.setFragmentResult(key, Bundle().apply { putInt("callback_type", action) })
        }
        if (isAdded) {
            // Allowing state loss means an action after state is saved does not throw.
            dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back and outside taps go through onDismissRequest, so a subclass can keep the dialog
        // open; the default just dismisses.
        onDismissRequest()
    }
}
