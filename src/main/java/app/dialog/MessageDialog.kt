package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.boost.core2.DeviceUtils
import com.google.android.material.button.MaterialButton

/**
 * The message-style dialog: a title, a message and up to two buttons (positive, negative). Each
 * button runs its listener and, when asked, dismisses the dialog. AlertDialogBuilder is the
 * option sheet; this one is for a plain message.
 */
class MessageDialog(context: Context) : AppCompatDialog(context, 2131952513) {
    /**
     * Text size unit 2 is TypedValue.COMPLEX_UNIT_SP, so the sizes scale with the user's font
     * setting.
     */
    private val titleView = TextView(context).apply { setTextSize(2, 18f) }
    private val messageView = TextView(context).apply { setTextSize(2, 15f) }
    private val buttons = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    /** Runs when the dialog is dismissed, however it was closed. */
    var dismissAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = DeviceUtils.dpToPx(context, 20f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(titleView)
            addView(messageView)
            addView(buttons)
        }
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // window is null until the dialog is attached, and ?. then skips the call.
        window?.setGravity(Gravity.CENTER)
        // The lambda reads dismissAction when the dialog is dismissed, so a value assigned after
        // onCreate still runs.
        setOnDismissListener { dismissAction?.invoke() }
    }

    /**
     * Routes a resource title to titleView rather than to the window title, as
     * setTitle(CharSequence) below does.
     */
    override fun setTitle(titleId: Int) {
        setTitle(context.getString(titleId))
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitleRes(resId: Int) {
        setTitle(context.getString(resId))
    }

    fun setMessage(resId: Int) {
        setMessage(context.getString(resId))
    }

    fun setMessage(message: CharSequence?) {
        messageView.text = message
    }

    /**
     * Passing null for the colour keeps the theme's text colour, and icon 0 means no icon.
     */
    fun setPositive(textRes: Int, listener: View.OnClickListener?, dismissOnClick: Boolean) {
        addButton(context.getString(textRes), null, listener, dismissOnClick, 0)
    }

    /** A secondary button in [textColor], with an optional start icon. */
    fun setNegative(text: String, textColor: Int, listener: View.OnClickListener?, dismissOnClick: Boolean, iconRes: Int) {
        addButton(text, textColor, listener, dismissOnClick, iconRes)
    }

    /**
     * Each call appends another button below the earlier ones. Nothing replaces or limits them, so
     * calling setPositive twice shows two buttons.
     */
    private fun addButton(text: String, textColor: Int?, listener: View.OnClickListener?, dismissOnClick: Boolean, iconRes: Int) {
        val button = MaterialButton(context)
        button.text = text
        textColor?.let { button.setTextColor(it) }
        if (iconRes != 0) {
            button.setIconResource(iconRes)
        }
        // The listener runs before dismissal, so it still sees the dialog showing. With
        // dismissOnClick false the dialog stays open.
        button.setOnClickListener { v ->
            listener?.onClick(v)
            if (dismissOnClick) {
                dismiss()
            }
        }
        buttons.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
}
