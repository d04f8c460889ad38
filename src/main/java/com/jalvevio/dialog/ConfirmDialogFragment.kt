/*
 * Shows a bottom-sheet confirmation dialog with optional title, message and up to two buttons, all
 * built from strings packed into the fragment arguments by create. When the base class asks for
 * content, inflateContent reads those arguments and fills the layout. A one-time pre-draw check
 * then decides whether the horizontal buttons must be stacked. Every button and the dismiss
 * request funnel into dismissWithAction with a numeric code. Dragging is turned off in onStart,
 * and setTitle restyles the message depending on whether a title is present.
 */
package com.jalvevio.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalvevio.R
import app.ui.binding.ConfirmDialogBinding
import app.ui.text.setOnClickHandler
import app.boost.core2.DeviceUtils
import app.boost.core2.ValidationUtils

class ConfirmDialogFragment : BaseBottomDialogFragment() {

    companion object {
        private const val ARG_NEGATION_TEXT = "arg_negation_text"
        private const val ARG_POSITIVE_TEXT = "arg_positive_text"
        private const val ARG_CONTENT = "arg_content"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_TITLE_LINES = "arg_title_lines"
        private const val ARG_ICON_MODE = "arg_icon_mode"
        private const val ARG_BUTTON_ORIENTATION = "arg_button_orientation"

        /**
         * Stores every value in the arguments Bundle, which the framework keeps and restores with
         * the fragment. Icon mode is always NONE and orientation always HORIZONTAL here, so the
         * vertical buttons stay hidden for dialogs built this way.
         */
        @JvmStatic
        fun create(
            negation: String?,
            positive: String?,
            content: String?,
            title: String? = null,
            lines: Int = 2
        ): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NEGATION_TEXT, negation)
                    putString(ARG_POSITIVE_TEXT, positive)
                    putString(ARG_CONTENT, content)
                    putString(ARG_TITLE, title)
                    putInt(ARG_TITLE_LINES, lines)
                    putInt(ARG_ICON_MODE, BaseBottomDialogFragment.IconMode.NONE.ordinal)
                    putInt(ARG_BUTTON_ORIENTATION, LinearLayout.HORIZONTAL)
                }
            }
        }
    }

    /**
     * Assigned only in inflateContent. setTitle reads it, so calling setTitle earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ConfirmDialogBinding
    private var iconMode = BaseBottomDialogFragment.IconMode.NONE
    private var buttonOrientation = LinearLayout.HORIZONTAL
    private val titleText: String = ""
    private val messageText: String = ""

    /**
     * Returns without doing anything if a fragment with this tag already exists, this instance is
     * added, or its state is saved. Otherwise it adds the fragment with allowStateLoss, so a
     * commit made after the host saved state does not throw.
     */
    fun showSafely(fragmentManager: FragmentManager, tag: String?) {
        if (fragmentManager.findFragmentByTag(tag) != null || isAdded || isStateSaved) {
            return
        }
        fragmentManager.commit(allowStateLoss = true) {
            setReorderingAllowed(true)
            add(this@ConfirmDialogFragment, tag)
        }
    }

    override fun getIconMode(): BaseBottomDialogFragment.IconMode = iconMode

    override fun getMessage(): String = messageText

    override fun getTitle(): String = titleText

    /**
     * Like showSafely, ignores repeat calls for the same tag or an already added instance, but it
     * does not check isStateSaved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.findFragmentByTag(tag) != null || isAdded) {
            return
        }
        super.show(manager, tag)
    }

    override fun inflateContent(parent: ViewGroup) {
        dialog?.window?.setDimAmount(0.6f)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.confirm_dialog, parent, false)
        parent.addView(view)
        // Fixes binding before anything below or setTitle touches it.
        binding = ConfirmDialogBinding.bind(view)

        val args = arguments
        val negation = args?.getString(ARG_NEGATION_TEXT)
        val positive = args?.getString(ARG_POSITIVE_TEXT)
        val content = args?.getString(ARG_CONTENT).orEmpty()
        val title = args?.getString(ARG_TITLE).orEmpty()
        // The icon mode is stored as an ordinal and mapped back through entries. A missing key
        // makes getInt return 0, giving the first entry.
        iconMode = BaseBottomDialogFragment.IconMode.entries[args?.getInt(ARG_ICON_MODE) ?: 0]
        buttonOrientation = args?.getInt(ARG_BUTTON_ORIENTATION) ?: LinearLayout.HORIZONTAL

        // The horizontal row and the two vertical buttons are mutually exclusive, chosen by the
        // stored orientation.
        binding.llBtn.isVisible = buttonOrientation == LinearLayout.HORIZONTAL
        binding.btNegativeVertical.isVisible = buttonOrientation == LinearLayout.VERTICAL
        binding.btPositiveVertical.isVisible = buttonOrientation == LinearLayout.VERTICAL

        // An empty or null label hides both variants of that button. A non-empty one fills both,
        // showing the vertical copy only in vertical mode.
        if (ValidationUtils.isNotEmpty(negation)) {
            binding.btNegative.text = negation
            binding.btNegative.isVisible = true
            binding.btNegativeVertical.text = negation
            binding.btNegativeVertical.isVisible = buttonOrientation == LinearLayout.VERTICAL
        } else {
            binding.btNegative.text = ""
            binding.btNegative.isVisible = false
            binding.btNegativeVertical.text = ""
            binding.btNegativeVertical.isVisible = false
        }

        if (ValidationUtils.isNotEmpty(positive)) {
            binding.btPositive.text = positive
            binding.btPositive.isVisible = true
            binding.btPositiveVertical.text = positive
            binding.btPositiveVertical.isVisible = buttonOrientation == LinearLayout.VERTICAL
        } else {
            binding.btPositive.text = ""
            binding.btPositive.isVisible = false
            binding.btPositiveVertical.text = ""
            binding.btPositiveVertical.isVisible = false
        }

        // The line count comes from create, which defaults to 2. The fallback covers missing
        // arguments.
        baseBinding.dialogTitleTextView.maxLines = args?.getInt(ARG_TITLE_LINES) ?: 2
        setTitle(title)
        // Empty content leaves whatever text the layout already gives tvContent.
        if (ValidationUtils.isNotEmpty(content)) {
            binding.tvContent.text = content
        }

        // Once laid out: stack the buttons vertically if a label got ellipsized,
        // otherwise keep them side by side with the negative button first.
        binding.root.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes the check run once, on the first frame after
                // layout.
                binding.root.viewTreeObserver.removeOnPreDrawListener(this)
                val buttons = setOf(binding.btPositive, binding.btNegative)
                var isEllipsis = false
                for (button in buttons) {
                    val textLayout = button.layout ?: continue
                    val lines = textLayout.lineCount
                    // The last line's ellipsis start is above zero when that line was cut
                    // mid-text. For example, a long label truncated after 12 characters gives 12
                    // and triggers stacking. A button not yet laid out has no layout and is
                    // skipped.
                    if (lines > 0 && textLayout.getEllipsisStart(lines - 1) > 0) {
                        isEllipsis = true
                        break
                    }
                }
                binding.llBtn.orientation = if (isEllipsis) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                if (isEllipsis) {
                    for (button in buttons) {
                        // Stacked buttons take the full row width instead of sharing it.
                        val lp = button.layoutParams as LinearLayout.LayoutParams
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        button.layoutParams = lp
                    }
                }
                // Only with both buttons shown side by side, the negative button is moved to index
                // 0 and the positive button appended, so negative is always left.
                if (binding.btPositive.isVisible && binding.btNegative.isVisible &&
                    binding.llBtn.orientation == LinearLayout.HORIZONTAL
                ) {
                    binding.llBtn.removeView(binding.btPositive)
                    binding.llBtn.removeView(binding.btNegative)
                    binding.llBtn.addView(binding.btNegative, 0)
                    binding.llBtn.addView(binding.btPositive)
                }
                // Returning false cancels this frame, so the new orientation and order are laid
                // out before anything is drawn.
                return false
            }
        })

        // Positive buttons pass 1, negative buttons pass 2, and onDismissRequest passes 3. The
        // horizontal and vertical variants share the same code.
        binding.btPositiveVertical.setOnClickHandler {
            dismissWithAction(1)
        }
        binding.btPositive.setOnClickHandler {
            dismissWithAction(1)
        }
        binding.btNegativeVertical.setOnClickHandler {
            dismissWithAction(2)
        }
        binding.btNegative.setOnClickHandler {
            dismissWithAction(2)
        }
    }

    override fun onStart() {
        // The dialog is shown during super.onStart, so its sheet view can be found only after that
        // call.
        super.onStart()
        // The sheet itself (design_bottom_sheet) is the CoordinatorLayout child that carries the behavior.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.let { BottomSheetBehavior.from(it) }
            ?.isDraggable = false
    }

    override fun onDismissRequest() {
        dismissWithAction(3)
    }

    /**
     * With a title, the message uses 14sp and no minimum height. Without one, the message grows to
     * 18sp with a 48dp minimum. Its ConstraintLayout parent also gets 14dp top and 28dp bottom
     * padding to fill the space.
     */
    override fun setTitle(title: String) {
        if (ValidationUtils.isNotEmpty(title)) {
            super.setTitle(title)
            binding.tvContent.textSize = 14f
            binding.tvContent.minHeight = 0
            binding.tvContent.minimumHeight = 0
        } else {
            val contentView = binding.tvContent
            contentView.textSize = 18f
            contentView.minHeight = DeviceUtils.dpToPx(contentView.context, 48f)
            // TextView.minHeight and View.minimumHeight are separate limits, so both are set to
            // the same pixel value.
            contentView.minimumHeight = contentView.minHeight
            val parent = binding.tvContent.parent
            if (parent is ConstraintLayout) {
                parent.setPadding(
                    0,
                    DeviceUtils.dpToPx(contentView.context, 14f),
                    0,
                    DeviceUtils.dpToPx(contentView.context, 28f)
                )
            }
        }
    }

}
