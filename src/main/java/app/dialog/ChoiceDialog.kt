/*
 * A card dialog with an image, texts and two buttons, whose contents are chosen by type. onCreate
 * caps the width, picks the background and window gravity by screen size, and fills texts only for
 * type 0, 1 or 2. The two buttons only call positiveListener and negativeListener, so closing the
 * dialog after a choice is up to those callbacks. Only the icon dismisses from inside, and show
 * runs only when NetworkChecker.isDialogActive allows it.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import app.boost.core2.DeviceUtils
import app.boost.core2.NetworkChecker
import app.ui.binding.ActionCardBinding
import app.ui.text.setOnClickHandler

class ChoiceDialog(
    private val type: Int,
    context: Context,
    val positiveListener: () -> Unit,
    val negativeListener: () -> Unit
) : AppCompatDialog(context, 2131952513) {
    /**
     * Inflated at construction, so it already exists when onCreate runs.
     */
    private val binding: ActionCardBinding = ActionCardBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Takes the smaller of the screen width and the pixel value for 430. If that value is 1290
        // on a 1080 px wide screen, the width is 1080.
        val maxWidthPx = Math.min(
            context.resources.displayMetrics.widthPixels,
            DeviceUtils.dpToPx(context, 430f)
        )
        setContentView(binding.root, ViewGroup.LayoutParams(maxWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT))

        setCancelable(false)
        // Large screens keep the default window gravity. Other screens get a different background
        // and a window anchored to the bottom.
        if (DeviceUtils.isLargeScreen(context)) {
            binding.root.setBackgroundResource(2131165446)
        } else {
            binding.root.setBackgroundResource(2131165441)
            getWindow()?.setGravity(Gravity.BOTTOM)
        }

        // The icon is the only control here that dismisses the dialog.
        binding.iconImage.setOnClickHandler { dismiss() }

        val tvSubtitle = binding.subtitleText
        val ivTitle = binding.avatarImage
        val btnCancelBinding = binding.firstButton
        val btnVpnBinding = binding.secondButton

        // Only type 2 sets titleText. Types 0 and 1 keep the title from the layout, and any other
        // value keeps all the layout's texts and image.
        when (type) {
            1 -> {
                ivTitle.setImageResource(2131165589)
                tvSubtitle.setText(context.getString(2131886439))
                btnVpnBinding.setText(context.getString(2131886441))
                btnCancelBinding.setText(context.getString(2131886440))
            }
            2 -> {
                ivTitle.setImageResource(2131165589)
                binding.titleText.setText(context.getString(2131886191))
                tvSubtitle.setText(context.getString(2131886190))
                btnVpnBinding.setText(context.getString(2131886192))
                btnCancelBinding.setText(context.getString(2131886189))
            }
            0 -> {
                ivTitle.setImageResource(2131165637)
                tvSubtitle.setText(context.getString(2131886442))
                btnVpnBinding.setText(context.getString(2131886444))
                btnCancelBinding.setText(context.getString(2131886443))
            }
        }

        // secondButton triggers the positive callback and firstButton the negative one. Neither of
        // them dismisses the dialog.
        btnVpnBinding.setOnClickListener { positiveListener() }
        btnCancelBinding.setOnClickListener { negativeListener() }
    }

    override fun show() {
        if (NetworkChecker.isDialogActive(this)) {
            super.show()
        }
    }
}
