/*
 * Switches one ConstraintLayout between a loading animation and an error state made of an image,
 * hint text and retry button. showLoading, showError and hideAll change only visibility. The init
 * block inflates the layout, binds its four children and wires the retry button to retryEnabled
 * and retryListener, which setRetryListener sets. setHint fills the hint as plain text or as HTML
 * with a tappable link.
 */
package com.jalvevio.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.jalvevio.R
import androidx.viewbinding.ViewBindings
import app.ui.binding.LoadingViewBinding
import app.boost.core2.ValidationUtils
import app.ui.text.setHtmlWithLinks
import app.ui.text.setOnClickHandler

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr,
) {
    companion object {
        const val ZERO = 0
    }

    /**
     * Built once in init from the inflated children, and every later method reaches the views only
     * through it.
     */
    private val binding: LoadingViewBinding

    // 点击重试时是否切换为加载中
    private var retryEnabled: Boolean
    /**
     * Only one listener is held, and each setRetryListener call replaces the previous one.
     */
    private var retryListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this)
        // 逐个查找子 View，缺少时抛出异常
        binding = run {
            // missingId is advanced before each lookup, so a null result still names that view; a
            // missing tv_hint, for example, leaves missingId at R.id.tv_hint for the exception
            // message.
            var missingId = R.id.btn_retry
            val btn_retry = ViewBindings.findChildViewById<Button>(this, R.id.btn_retry) as Button?
            if (btn_retry != null) {
                missingId = R.id.iv_retry
                val iv_retry = ViewBindings.findChildViewById<ImageView>(this, R.id.iv_retry) as ImageView?
                if (iv_retry != null) {
                    missingId = R.id.lottie_loading
                    val lottie_loading = ViewBindings.findChildViewById<LottieAnimationView>(this, R.id.lottie_loading) as LottieAnimationView?
                    if (lottie_loading != null) {
                        missingId = R.id.tv_hint
                        val tv_hint = ViewBindings.findChildViewById<TextView>(this, R.id.tv_hint) as TextView?
                        if (tv_hint != null) {
                            return@run LoadingViewBinding(btn_retry, iv_retry, lottie_loading, tv_hint)
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }

        retryEnabled = true
        // When retryEnabled is true a tap first switches to the loading state, and in both cases
        // the listener is then called, so disabling still reports the tap.
        binding.btnRetry.setOnClickHandler {
            if (retryEnabled) {
                showLoading()
            }
            retryListener?.invoke()
        }

        // Without a link, the starting hint is the plain load_failed string.
        setHint(context.getString(R.string.load_failed), null, null, null)
    }


    /**
     * 隐藏View
     */
    fun hideAll() {
        binding.lottieLoading.visibility = View.GONE
        binding.btnRetry.visibility = View.GONE
        binding.tvHint.visibility = View.GONE
        binding.ivRetry.visibility = View.GONE
        // The view itself is hidden too, so showError or showLoading must run to make it visible
        // again.
        visibility = View.GONE
    }


    /**
     * 展示文本
     */
    fun setHint(
        normalText: String,
        hyperText: String?,
        linkUrl: String?,
        listener: ((String) -> Unit)?,
    ) {
        // When this check on hyperText and linkUrl passes, the values fill loading_failed_hint in
        // the order normalText, linkUrl, hyperText, and any tapped link's URL goes to listener.
        if (ValidationUtils.allArgsNotEmpty(hyperText, linkUrl)) {
            val htmlHint = context.getString(R.string.loading_failed_hint, normalText, linkUrl, hyperText)
            binding.tvHint.setHtmlWithLinks(
                htmlHint,
                ContextCompat.getColor(context, R.color.brand_green_normal),
                ContextCompat.getColor(context, R.color.brand_green_pressed)
            ) { _, url ->
                listener?.invoke(url)
            }
            // Clears the tap highlight that would otherwise show behind a pressed link.
            binding.tvHint.highlightColor = Color.TRANSPARENT
        } else {
            // In this branch listener is never used.
            binding.tvHint.text = normalText
        }
    }

    fun setRetryListener(enabled: Boolean, retryListener: () -> Unit) {
        retryEnabled = enabled
        this.retryListener = retryListener
    }

    /**
     * 展示加载失败
     */
    fun showError() {
        binding.lottieLoading.visibility = View.GONE
        binding.btnRetry.visibility = View.VISIBLE
        binding.tvHint.visibility = View.VISIBLE
        binding.ivRetry.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * 展示加载中
     */
    fun showLoading() {
        binding.btnRetry.visibility = View.GONE
        binding.tvHint.visibility = View.GONE
        binding.ivRetry.visibility = View.GONE

        // Only the animation stays visible, so the hint and retry controls from showError
        // disappear.
        binding.lottieLoading.visibility = View.VISIBLE
        visibility = View.VISIBLE


    }

    /**
     * set 失败 背景
     */
    fun setErrorBg(id: Int) {
        // Changes only the error image; visibility is left to showError.
        binding.ivRetry.setImageResource(id)
    }
}
