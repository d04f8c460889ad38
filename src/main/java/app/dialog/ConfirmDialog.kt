/*
 * Builds a non-cancelable share dialog with a capped width and a placement that depends on screen
 * size. It fills the title, body and button from one of two text sets and forwards taps to the two
 * listeners. show() only goes ahead when NetworkChecker.isDialogActive allows it.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import app.network2.AppPreferences
import app.network2.OneLinkConfigAction
import app.network2.VpnModeToggleAction
import app.ui.binding.HomeCardBinding
import app.ui.text.setOnClickHandler
import app.boost.core2.DeviceUtils
import app.boost.core2.NetworkChecker
import kotlin.math.min

/**
 * The free-time share dialog; useAltText (the first share) picks the text set. The close icon reports
 * a close (closeListener); the button reports the unlock and shares (positiveListener).
 */
class ConfirmDialog(
    context: Activity,
    val useAltText: Boolean,
    val closeListener: VpnModeToggleAction,
    val positiveListener: OneLinkConfigAction,
) : AppCompatDialog(context, 2131952513) {
    val binding = HomeCardBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Caps the width at 430 dp, as converted by DeviceUtils.dpToPx; on a screen narrower than
        // that, the full screen width is used.
        val width = min(
            context.resources.displayMetrics.widthPixels,
            DeviceUtils.dpToPx(context, 430f)
        )
        setContentView(binding.root, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelable(false)
        // set background resource
        if (DeviceUtils.isLargeScreen(context)) {
            // Large screens keep the default window gravity; smaller screens get a different
            // background and the window is pinned to the bottom.
            binding.root.setBackgroundResource(2131165446)
        } else {
            binding.root.setBackgroundResource(2131165441)
            window?.setGravity(Gravity.BOTTOM)
        }
        binding.iconImage.setOnClickHandler {
            // The close listener runs before dismiss, which is the reverse of the action button's
            // order.
            closeListener.invoke()
            dismiss()
        }

        val content = binding.subtitleText
        val title = binding.titleText
        val positiveButton = binding.actionButton
        if (useAltText) {
            title.text = context.getString(2131886450)
            content.text = context.getString(2131886448)
            positiveButton.text = context.getString(2131886449)
        } else {
            title.text = context.getString(2131886454)
            // Falls back to the string resource when the config, its fissionTip or the tip's text
            // is null.
            content.text = AppPreferences.getConfig()?.fissionTip?.text ?: context.getString(2131886452)
            positiveButton.text = context.getString(2131886453)
        }
        positiveButton.setOnClickListener {
            dismiss()
            positiveListener.invoke()
        }
    }

    override fun show() {
        if (NetworkChecker.isDialogActive(this)) {
            super.show()
        }
    }
}
