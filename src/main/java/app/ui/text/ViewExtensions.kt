/*
 * View and TextView helpers for animation, link text, gradients and small UI tasks. The height
 * animations keep the running ValueAnimator under R.id.animator_tag, so a new expand or collapse
 * cancels the one before it. setHtmlWithLinks connects CallbackUrlSpan, CustomLinkMovementMethod
 * and applyLinkColor, which share offsets between a builder of parsed spans and the shown text.
 * loadImageOnce keeps the last key under its own tag.
 */
package app.ui.text

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Build
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import listener.ClickListener
import com.bumptech.glide.Glide
import com.jalvevio.R
import java.util.Locale

/**
 * Animates layoutParams.height from the current height, or from the hidden height when the view is
 * not visible. With flags 2 on a GONE view it goes from 1 to the measured height, say 120. A
 * visible 120 px view with target 1 and flags 0 goes from 120 to 1 and ends GONE.
 */
fun View.toggleHeightAnimated(targetHeight: Int, animFlags: Int) {
    // Bit 1 lets a hidden view start from height 0 instead of 1; bit 2 ignores the given target height.
    val hiddenHeight = if (animFlags and 1 != 0) 0 else 1
    var endHeight = if (animFlags and 2 != 0) 0 else targetHeight
    // Cancelling the stored animator keeps two animators from writing the same height.
    val animator = getTag(R.id.animator_tag) as? ValueAnimator
    animator?.cancel()
    val startHeight = if (this.visibility == View.VISIBLE) this.height else hiddenHeight
    // A zero target means natural height: measuring with UNSPECIFIED specs lets the content
    // decide.
    if (endHeight == 0) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
        this.measure(widthSpec, heightSpec)
        endHeight = measuredHeight
    }
    val newAnimator = ValueAnimator.ofInt(startHeight, endHeight)
    // collapseAnimated uses the same tag, so either helper cancels the other.
    setTag(R.id.animator_tag, newAnimator)
    newAnimator.setDuration(300L)
    newAnimator.setInterpolator(AccelerateDecelerateInterpolator())
    newAnimator.addUpdateListener { anim ->
        layoutParams.height = anim.animatedValue as Int
        requestLayout()
    }
    // Shown while it grows; a view animated down to its hidden height ends up GONE.
    val animatorSet = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            if (endHeight <= hiddenHeight) visibility = View.GONE
        }
    }
    newAnimator.addListener(animatorSet)
    newAnimator.start()
    // A view outside a window is cancelled at once; cancel still reaches onAnimationEnd, so the
    // final visibility is applied.
    if (this.isAttachedToWindow) {
        addOnAttachStateChangeListener(cancelOnDetach(newAnimator))
    } else {
        newAnimator.cancel()
    }
}

/**
 * Flag bit 2 selects 300 ms, otherwise 150 ms. Alpha is reset to 0 first, so the fade always
 * starts from transparent.
 */
fun View.fadeIn(flags: Int) {
    val duration = if (flags and 2 != 0) 300L else 150L
    this.setVisibility(View.VISIBLE)
    this.setAlpha(0.0f)
    val alpha = this.animate().alpha(1.0f)
    alpha.setDuration(duration)
    // The view ends fully opaque even if the animation was cut short.
    alpha.withEndAction { this.alpha = 1f }.start()
}

/** Shows the view from transparent over [duration] ms, then runs [endAction]. */
fun View.fadeIn(endAction: (() -> Unit)?, duration: Long) {
    this.visibility = View.VISIBLE
    this.alpha = 0.0f
    this.animate().alpha(1.0f).setDuration(duration).withEndAction {
        this.alpha = 1f
        endAction?.invoke()
    }.start()
}

/** Fades the view out, then hides it (GONE) with its alpha back at 1 for the next show. */
fun View.fadeOut() {
    this.animate().alpha(0.0f).setDuration(150L).withEndAction {
        this.visibility = View.GONE
        this.alpha = 1f
    }.start()
}

fun View.setGone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.isRtl(): Boolean {
    return this.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

/**
 * Forwards onViewClick of the project's ClickListener to the lambda.
 */
fun View.setOnClickHandler(clickListener: (View) -> Unit) {
    this.setOnClickListener(object : ClickListener() {
        override fun onViewClick(v: View) {
            clickListener(v)
        }
    })
}

/**
 * Parses the HTML and shows a plain copy of its text, which drops any other HTML styling. Each
 * URLSpan range gets a CallbackUrlSpan with the same offsets and flags, plus the normal colour.
 * The URLSpans themselves stay only in textToSpan.
 */
fun TextView.setHtmlWithLinks(html: String, normalColor: Int, pressedColor: Int, onLinkClick: ((String, String) -> Unit)?) {
    @Suppress("DEPRECATION")
    val fromHtml = if (Build.VERSION.SDK_INT >= 24) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(html)
    }
    val textToSpan = SpannableStringBuilder(fromHtml)
    // Built from the same characters as fromHtml, so offsets read from textToSpan apply here
    // unchanged.
    val plainSpannable = SpannableStringBuilder(fromHtml.toString())
    val spans = textToSpan.getSpans(0, fromHtml.length, URLSpan::class.java)
    spans.forEach { span: URLSpan ->
        val start = textToSpan.getSpanStart(span)
        val end = textToSpan.getSpanEnd(span)
        val flags = textToSpan.getSpanFlags(span)
        val clickableSpan = CallbackUrlSpan(onLinkClick, textToSpan, start, end, span, normalColor)
        plainSpannable.setSpan(clickableSpan, start, end, flags)
        applyLinkColor(textToSpan, plainSpannable, span, normalColor)
    }
    // A LinkMovementMethod is what routes taps to ClickableSpan.onClick; this one also handles the
    // press tint.
    this.movementMethod = CustomLinkMovementMethod(pressedColor, normalColor, textToSpan, fromHtml)
    this.text = plainSpannable
}

/**
 * load runs on every call. The view's current Glide request is cleared only when a different key
 * was stored before.
 */
fun ImageView.loadImageOnce(key: String, load: () -> Unit) {
    val currentUrl = getTag(R.id.image_loader_tag)
    if (currentUrl != null && currentUrl != key) {
        Glide.with(this.context).clear(this)
    }
    load()
    this.setTag(R.id.image_loader_tag, key)
}

/**
 * The gradient spans the text's one-line desired width. For a width of 200 it runs from x=0 to
 * x=200, and CLAMP holds the end colour beyond that.
 */
fun TextView.setGradientColors(startColor: Int, endColor: Int) {
    val desiredWidth = Layout.getDesiredWidth(this.text, this.paint)
    this.paint.shader = LinearGradient(0f, 0f, desiredWidth, 0f, startColor, endColor, Shader.TileMode.CLAMP)
}

/**
 * LinearGradient requires position to have the same length as colors.
 */
fun TextView.setGradientColorStops(colors: IntArray, position: FloatArray) {
    val desiredWidth = Layout.getDesiredWidth(this.text, this.paint)
    this.paint.shader = LinearGradient(0f, 0f, desiredWidth, 0f, colors, position, Shader.TileMode.CLAMP)
}

/**
 * Copies the range and flags of the span in textToSpan onto a new ForegroundColorSpan in
 * plainSpannable. Earlier colour spans are not removed, so each call adds one more. A null
 * plainSpannable is skipped.
 */
fun applyLinkColor(textToSpan: SpannableStringBuilder, plainSpannable: Spannable?, span: URLSpan?, color: Int) {
    val start = textToSpan.getSpanStart(span)
    val end = textToSpan.getSpanEnd(span)
    val flags = textToSpan.getSpanFlags(span)
    val colorSpan = ForegroundColorSpan(color)
    if (plainSpannable != null && start < plainSpannable.length) {
        plainSpannable.setSpan(colorSpan, start, end, flags)
    }
}

/**
 * A duration of zero or less shows default. Otherwise 1500 gives "1500ms" left to right and
 * "ms1500" right to left. Locale.ENGLISH keeps Western digits.
 */
fun TextView.setFormattedDuration(durationMs: Long, default: String) {
    // The text counts as right to left if either the view or the resource configuration is right
    // to left.
    val isRtl = isRtl() || resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    var text = default
    if (durationMs > 0) {
        val format = if (isRtl) "ms%s%s" else "%s%sms"
        text = String.format(Locale.ENGLISH, format, "", durationMs.toString())
    }
    this.text = text
}

/**
 * Rebuilds the text from its plain string, so earlier spans are dropped. For "Price 20" with
 * startIndex 6, "20" is struck through. An index outside 0 to length leaves the text as it was.
 */
fun TextView.strikeThroughFrom(startIndex: Int) {
    val content = this.text.toString()
    val spannable = SpannableString(content)
    val length = content.length
    if (startIndex < 0 || startIndex > length) return
    spannable.setSpan(StrikethroughSpan(), startIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    this.text = spannable
}

/**
 * The view takes focus first, since showSoftInput works on the focused view.
 */
fun EditText.showKeyboard() {
    requestFocus()
    this.getContext().getSystemService("input_method")?.let {
        (it as? InputMethodManager)?.showSoftInput(this, 0)
    }
}

/**
 * Collapses from the visible height, or from the measured natural height if hidden or zero, down
 * to 0. Alpha follows the same interpolated fraction, so from 200 px at fraction 0.5 the view is
 * 100 px high and at alpha 0.5.
 */
fun View.collapseAnimated(onStart: (() -> Unit)?, onEnd: (() -> Unit)?) {
    val existingAnimator = getTag(R.id.animator_tag) as? ValueAnimator
    existingAnimator?.cancel()
    var startHeight = if (this.visibility == View.VISIBLE) this.height else 0
    if (startHeight == 0) {
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
        measure(View.MeasureSpec.makeMeasureSpec(0, 0), heightSpec)
        startHeight = measuredHeight
    }
    val newAnimator = ValueAnimator.ofInt(startHeight, 0)
    setTag(R.id.animator_tag, newAnimator)
    newAnimator.duration = 300L
    newAnimator.interpolator = AccelerateDecelerateInterpolator()
    newAnimator.addUpdateListener { anim ->
        alpha = 1.0f - anim.animatedFraction
        layoutParams.height = anim.animatedValue as Int
        requestLayout()
    }
    // onStart runs as the collapse begins; at the end the view is GONE with its height and alpha
    // restored for the next expand, then onEnd runs.
    val endAnimatorSet = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            onStart?.invoke()
        }

        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
            layoutParams.height = startHeight
            alpha = 1.0f
            onEnd?.invoke()
        }
    }
    newAnimator.addListener(endAnimatorSet)
    newAnimator.start()
    // A view outside a window is cancelled at once, and the end listener still restores it and
    // runs onEnd.
    if (this.isAttachedToWindow) {
        addOnAttachStateChangeListener(cancelOnDetach(newAnimator))
    } else {
        newAnimator.cancel()
    }
}

/**
 * Starts one own height below its place and fully transparent; a view not yet laid out has height
 * 0 and only fades. At height 80 it moves from 80 to 0.
 */
fun View.slideInFromBottom(onEnd: (() -> Unit)?, duration: Long) {
    this.setVisibility(View.VISIBLE)
    this.setTranslationY(this.height.toFloat())
    this.setAlpha(0.0f)
    this.animate()
        .translationY(0.0f)
        .alpha(1.0f)
        .setDuration(duration)
        .withEndAction {
            // Resets the view to its resting position and full opacity after the optional callback.
            onEnd?.invoke()
            translationY = 0f
            alpha = 1f
        }
        .start()
}

/**
 * Flag bit 1 drops the action; bit 2 selects 300 ms instead of 400. The view moves up by its own
 * height.
 */
fun View.slideOutUp(action: (() -> Any?)?, flags: Int) {
    val finalAction = if ((flags and 1) != 0) null else action
    val duration = if ((flags and 2) != 0) 300L else 400L
    this.setTranslationY(0.0f)
    this.animate()
        .translationY(-this.height.toFloat())
        .setDuration(duration)
        .withEndAction {
            // Once out of sight the view is hidden and put back in place, then the action runs.
            visibility = View.GONE
            translationY = 0f
            finalAction?.invoke()
        }
        .start()
}

/**
 * No animation runs: a view that is not visible is shown at full alpha, and a visible view keeps
 * its alpha.
 */
fun View.showWithFade() {
    if (this.visibility != View.VISIBLE) {
        this.alpha = 1.0f
        this.visibility = View.VISIBLE
    }
}

/** Cancels the animator when the view leaves the window (a detached view never draws it). */
private fun cancelOnDetach(animator: ValueAnimator) = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    // The listener removes itself first, so it runs only once and does not stay on the view.
    override fun onViewDetachedFromWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        animator.cancel()
    }
}
