/*
 * A bottom sheet that shows a title line, a column of text option rows added at runtime and an
 * optional cancel button. The init block inflates ClipPanelBinding and wires the cancel button.
 * addOption and addOptionView append styled rows to contentLayout, and each row's click goes
 * through OptionClickListener. show and dismiss only reach the base dialog when
 * NetworkChecker.isDialogActive returns true. The sheet can't be dragged, the back key is
 * swallowed and touches outside are ignored, so it closes only through an option, the cancel
 * button or a direct dismiss call.
 */
package app.dialog

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.boost.core2.DeviceUtils
import app.boost.core2.NetworkChecker
import app.ui.binding.ClipPanelBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import listener.ClickListener

class AlertDialogBuilder(context: Context) : BottomSheetDialog(context, 2131951911) {
    private lateinit var binding: ClipPanelBinding

    /**
     * Runs after cancel() when the cancel button is tapped, with the button as the view.
     */
    var cancelAction: ClickListener? = null
    /**
     * Reset to false on every show call. Set to true by the cancel button and by every option
     * click, so the caller can tell whether one of them was tapped.
     */
    var cancelled = false

    /**
     * When the guard is false the call does nothing, and the sheet stays on screen.
     */
    override fun dismiss() {
        if (NetworkChecker.isDialogActive(this)) {
            super.dismiss()
        }
    }

    /**
     * Uses a fixed text color and background resource for the row.
     */
    fun addOption(textResId: Int, listener: ClickListener?, dismissOnClick: Boolean) {
        val textColor = ContextCompat.getColor(context, 2131034145)
        addOptionView(context.getString(textResId), textColor, listener, dismissOnClick, 2131165453)
    }

    fun addOptionView(
        text: String?,
        textColor: Int,
        listener: ClickListener?,
        dismissOnClick: Boolean,
        backgroundRes: Int
    ) {
        val view = AppCompatTextView(context)
        view.setBackgroundResource(backgroundRes)
        view.text = text
        view.setTextColor(textColor)
        view.stateListAnimator = AnimatorInflater.loadStateListAnimator(view.context, 2130837545)
        view.setTextSize(2, 16f)

        val inset = DeviceUtils.dpToPx(view.context, 10f)
        view.setPadding(0, inset, 0, inset)
        view.gravity = 17
        view.setSingleLine(true)
        view.ellipsize = TextUtils.TruncateAt.END
        view.typeface = Typeface.DEFAULT_BOLD

        val params = LinearLayout.LayoutParams(-1, -2)
        view.layoutParams = params

        // Checked as each row is created, so setCancelText must run before the rows are added.
        // Rows added earlier get no margin, and every row added later gets the 12 margin, not only
        // the last one.
        if (binding.buttonCancel.visibility == View.VISIBLE) {
            params.bottomMargin = DeviceUtils.dpToPx(view.context, 12f)
        }

        view.setOnClickListener(OptionClickListener(this, listener, dismissOnClick))
        binding.contentLayout.addView(view)
    }

    /**
     * Shows the cancel button as well as setting its text.
     */
    fun setCancelText(resId: Int) {
        binding.buttonCancel.text = context.getString(resId)
        binding.buttonCancel.visibility = View.VISIBLE
    }

    fun setTitleRes(resId: Int) {
        setTitle(context.getString(resId))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the sheet can't be closed with it. Other keys
        // take the default path.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * All setTitle overloads and setTitleRes write into subtitleText.
     */
    override fun setTitle(titleId: Int) {
        setTitle(context.getString(titleId))
    }

    override fun show() {
        // Cleared before the guard, so it is reset even when the sheet isn't shown.
        cancelled = false
        if (NetworkChecker.isDialogActive(this)) {
            super.show()
        }
    }

    override fun setTitle(title: CharSequence?) {
        binding.subtitleText.text = title
    }

    init {
        // The binding is assigned here, during construction, so it is set before any other method
        // can read it.
        val binding = ClipPanelBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        // With the largest peek height the sheet opens fully expanded, and because it isn't
        // draggable it can't be pulled down.
        behavior.peekHeight = Int.MAX_VALUE
        behavior.isDraggable = false

        // The flag is set first and cancelAction runs last, so the callback sees cancelled as true
        // after cancel() has gone through the guarded dismiss.
        binding.buttonCancel.setOnClickListener(object : ClickListener() {
            override fun onViewClick(v: View) {
                cancelled = true
                cancel()
                cancelAction?.onClick(v)
            }
        })

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.panelLayout.setBackgroundResource(2131165441)
    }
}
