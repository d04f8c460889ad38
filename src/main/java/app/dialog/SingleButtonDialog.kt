/*
 * Shows a non-cancelable dialog with a width capped at 430 dp, where both the icon and the action
 * button only dismiss it. On screens that DeviceUtils.isLargeScreen rejects, the window sits at
 * the bottom. show() is skipped unless NetworkChecker.isDialogActive passes.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import app.ui.binding.ButtonImageBinding
import app.ui.text.setOnClickHandler
import app.boost.core2.DeviceUtils
import app.boost.core2.NetworkChecker
import kotlin.math.min

class SingleButtonDialog(context: Context) : AppCompatDialog(context, 2131952513) {
    val binding = ButtonImageBinding.inflate(layoutInflater)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val width = min(
            context.resources.displayMetrics.widthPixels,
            DeviceUtils.dpToPx(context, 430f)
        )
        setContentView(binding.root, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelable(false)
        binding.iconImage.setOnClickHandler { dismiss() }
        // set background resource
        if (DeviceUtils.isLargeScreen(context)) {
            binding.root.setBackgroundResource(2131165446)
        } else {
            binding.root.setBackgroundResource(2131165441)
            window?.setGravity(Gravity.BOTTOM)
        }
        // The button only dismisses. A listener set on binding.actionButton after onCreate
        // replaces this one, while a listener set earlier is overwritten here.
        binding.actionButton.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        if (NetworkChecker.isDialogActive(this)) {
            super.show()
        }
    }
}
