/*
 * Builds a non-cancelable dialog from optional parts: a title, plain or HTML content, an image
 * loaded with Glide, and a container of primary and secondary buttons. The setters and the
 * add*Button calls fill the shared binding, and each part stays hidden until it is given a
 * non-empty value. onCreate runs when the dialog is first created; it sizes the window and
 * installs a one-shot pre-draw listener that picks a horizontal or vertical button layout once the
 * buttons have measured text. Each button runs its callback and then dismisses the dialog.
 */
package app.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bumptech.glide.Glide
import databinding.InfoDialogBinding
import app.ui.text.setOnClickHandler
import com.bumptech.glide.request.RequestOptions
import app.boost.core2.DeviceUtils
import app.boost.core2.NetworkChecker
import androidx.core.view.get
import kotlin.math.min

/**
 * Every dialog shown is gated by NetworkChecker.isDialogActive in show(), so a call to show() may leave
 * it hidden.
 */
class InfoDialog(context: Context) : AppCompatDialog(context, 2131952513) {
    /**
     * Inflated at construction, so the setters and button methods can be called before show()
     * triggers onCreate.
     */
    val binding = InfoDialogBinding.inflate(layoutInflater)
    /**
     * Puts the new button at the front of the container, with a 12 dp spacer after it when other
     * buttons already exist. For example, a second primary call on [A] gives [B, Space, A].
     */
    fun addPrimaryButton(text: String, clickListener: () -> Unit) {
        with(binding.btnContainer) {
            // count the children that are not spacers; with two or more, stack the buttons vertically
            val childCount = childCount.let { count ->
                (0 until count).count { this[it] !is Space }
            }

            // The count is taken before this button is added, so the switch to vertical happens
            // when the third button arrives.
            if (childCount >= 2) {
                orientation = LinearLayout.VERTICAL
            }

            // add padding between the buttons
            if (childCount != 0) {
                val spacingHeight = DeviceUtils.dpToPx(this@InfoDialog.context, 12f)
                val spacer = Space(binding.root.context, null, 0).apply {
                    layoutParams = LinearLayout.LayoutParams(spacingHeight, spacingHeight)
                }
                addView(spacer, 0)
            }

            with(binding.btnContainer) {
                visibility = View.VISIBLE
                val button = Button(context, null, 0, 2131952590).apply {
                    this.text = text
                    this.typeface = Typeface.DEFAULT_BOLD
                    this.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            this.weight = 1f
                        }

                    setOnClickHandler {
                        clickListener()
                        dismiss()
                    }
                }
                addView(button, 0)
            }
        }
    }

    /**
     * Works like addPrimaryButton but appends: the spacer and then the button go to the end, so
     * [A] becomes [A, Space, B]. The callback may be null, in which case the button only
     * dismisses.
     */
    fun addSecondaryButton(text: String, function: (() -> Unit)?) {
        with(binding.btnContainer) {
            val childCount = childCount.let { count ->
                (0 until count).count { this[it] !is Space }
            }

            if (childCount >= 2) {
                orientation = LinearLayout.VERTICAL
            }

            // add padding between the buttons
            if (childCount != 0) {
                val spacingHeight = DeviceUtils.dpToPx(this@InfoDialog.context, 12f)
                val spacer = Space(binding.root.context, null, 0).apply {
                    layoutParams = LinearLayout.LayoutParams(spacingHeight, spacingHeight)
                }
                addView(spacer)
            }

            with(binding.btnContainer) {
                visibility = View.VISIBLE
                val button = Button(context, null, 0, 2131952589).apply {
                    this.text = text
                    this.typeface = Typeface.DEFAULT_BOLD
                    this.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            this.weight = 1f
                        }
                    setOnClickHandler {
                        function?.invoke()
                        dismiss()
                    }
                }
                addView(button)
            }

        }
    }

    /**
     * A null or empty URL leaves the image view hidden and starts no load. Otherwise the view is
     * shown at once, and Glide delivers the placeholder, the result or the error drawable to
     * DialogImageTarget.
     */
    fun loadImage(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        binding.image.visibility = View.VISIBLE
        Glide.with(context).load(url)
            .placeholder(2131165677)
            .error(2131165676)
            .apply(RequestOptions())
            .into(DialogImageTarget(this))

    }

    /**
     * A null or empty text leaves the content and its mask as they were, but the gravity is set to
     * start/top either way.
     */
    fun setContentText(text: String?) {
        if (!text.isNullOrEmpty()) {
            binding.content.visibility = View.VISIBLE
            binding.contentMask.visibility = View.VISIBLE
            binding.content.text = text
        }
        binding.content.gravity = Gravity.START or Gravity.TOP
    }

    fun setTitleText(text: String?) {
        if (!text.isNullOrEmpty()) {
            binding.title.visibility = View.VISIBLE
            binding.title.text = text
        }
        binding.title.gravity = Gravity.START or Gravity.TOP
    }

    /**
     * Unlike setContentText, this leaves gravity untouched. On API 24 and up the legacy mode flag
     * is passed; older versions use the single-argument fromHtml.
     */
    fun setContentHtml(text: String?) {
        if (!text.isNullOrEmpty()) {
            binding.content.visibility = View.VISIBLE
            binding.contentMask.visibility = View.VISIBLE
            binding.content.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(text)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The width is the smaller of the screen width and 430 dp, and the height wraps the
        // content.
        val width = min(
            context.resources.displayMetrics.widthPixels,
            DeviceUtils.dpToPx(context, 430f)
        )
        setContentView(binding.root, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelable(false)
        // set background resource
        if (DeviceUtils.isLargeScreen(context)) {
            binding.root.setBackgroundResource(2131165446)
        } else {
            binding.root.setBackgroundResource(2131165441)
            window?.setGravity(Gravity.BOTTOM)
        }
        // keep a close handler that was already set
        if (!binding.close.hasOnClickListeners()) {
            binding.close.setOnClickHandler { dismiss() }
        }

        // Runs once, just before the first draw after layout, so the button text layouts exist and
        // ellipsis can be checked.
        binding.btnContainer.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener is removed first so that later passes, including the re-layout
                // caused by the changes below, do not rerun this logic.
                binding.btnContainer.viewTreeObserver.removeOnPreDrawListener(this)

                // Check if any button text is ellipsized or three or more buttons, if so, set vertical orientation
                val textViews = mutableListOf<TextView>().apply {
                    (0 until binding.btnContainer.childCount).forEach { index ->
                        (binding.btnContainer[index] as? TextView)?.let {
                            add(it)
                        }
                    }
                }
                // A button counts as ellipsized when its last line reports an ellipsis start past
                // offset 0; a button with no layout yet counts as not ellipsized.
                val hasEllipsized = textViews.isNotEmpty() && textViews.any { textView ->
                    textView.layout?.let { layout ->
                        (layout.lineCount > 0) && (layout.getEllipsisStart(layout.lineCount - 1) > 0)
                    } == true
                }
                // Spacers are not counted here.
                if (!hasEllipsized && (0 until binding.btnContainer.childCount).count { binding.btnContainer[it] !is Space } < 3) {
                    // For example, two buttons whose text fits stay in a row, while a third button
                    // or any cut-off label forces a column.
                    binding.btnContainer.orientation = LinearLayout.HORIZONTAL
                } else {
                    binding.btnContainer.orientation = LinearLayout.VERTICAL
                    textViews.forEach { textView ->
                        val layout = textView.layoutParams as LinearLayout.LayoutParams
                        textView.width = ViewGroup.LayoutParams.MATCH_PARENT
                        textView.layoutParams = layout
                    }

                }

                // In a horizontal row with two or more visible buttons, reverse the order of the children
                if (binding.btnContainer.orientation == LinearLayout.HORIZONTAL) {
                    // Only visible non-spacer children count, so a hidden button does not trigger
                    // the reversal.
                    val realChildCount = (0 until binding.btnContainer.childCount)
                        .count {
                            binding.btnContainer[it] !is Space &&
                                binding.btnContainer[it].visibility == View.VISIBLE
                        }
                    if (realChildCount >= 2) {
                        // Copies all children, spacers included, before removal. Adding each one
                        // at index 0 reverses them, so [B, Space, A] becomes [A, Space, B].
                        val tempChildren =
                            mutableListOf<View>().apply {
                                (0 until binding.btnContainer.childCount).forEach { index ->
                                    add(binding.btnContainer[index])
                                }
                            }
                        // remove the children and re-add them in reverse order
                        binding.btnContainer.removeAllViews()

                        tempChildren.forEach { child ->
                            binding.btnContainer.addView(child, 0)
                        }
                    }
                }

                // Returning false cancels this draw pass, so the next pass draws the settled
                // orientation and order.
                return false
            }
        })
    }

    override fun show() {
        if (NetworkChecker.isDialogActive(this)) {
            super.show()
        }
    }
}
