package com.jalvevio.activity.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import app.ui.binding.ToolbarLayoutBinding
import com.ps.framework.core.BaseActivity

/**
 * Base of the app's activities. Each screen sits in a common frame (ToolbarLayoutBinding): a status
 * bar strip, a toolbar with a title, and the content area that setContentView fills.
 */
open class SafeShellActivity : BaseActivity() {

    lateinit var toolbarBinding: ToolbarLayoutBinding

    /** The toolbar over the content. */
    val toolbarContainer: View
        get() = toolbarBinding.toolbar

    /**
     * With the guard on (the default), the window filters touches while another app's window
     * covers it, so an overlay can't click through the screen.
     */
    open fun shouldDisableGuard(): Boolean = false

    /** Runs in onCreate; the default keeps the system's transition. */
    open fun overrideOpenTransition() {
    }

    /** Runs in finish; the default keeps the system's transition. */
    open fun overrideCloseTransition() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overrideOpenTransition()
        super.onCreate(savedInstanceState)
        toolbarBinding = ToolbarLayoutBinding.inflate(layoutInflater)
        if (!shouldDisableGuard()) {
            window.decorView.filterTouchesWhenObscured = true
        }
    }

    override fun setContentView(view: View) {
        val content = toolbarBinding.contentLayout
        content.removeAllViews()
        content.addView(
            view,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        super.setContentView(toolbarBinding.root)
    }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, toolbarBinding.contentLayout, false))
    }

    override fun finish() {
        super.finish()
        overrideCloseTransition()
    }

    /**
     * Lays the screen under a transparent status bar; the status bar strip of the frame takes its
     * place. With setupToolbarColor the strip and the toolbar take the window's background.
     */
    fun applyWindow(setupToolbarColor: Boolean = true) {
        window.statusBarColor = 0
        val inset = resources.getIdentifier("status_bar_height", "dimen", "android")
            .let { if (it > 0) resources.getDimensionPixelSize(it) else 0 }
        toolbarBinding.scrimView.layoutParams = toolbarBinding.scrimView.layoutParams.apply { height = inset }
        if (setupToolbarColor) {
            val background = window.decorView.background
            toolbarBinding.scrimView.background = background?.constantState?.newDrawable()
            toolbarBinding.toolbar.background = background?.constantState?.newDrawable()
        }
    }

    fun setStatusColor(color: Int) {
        window.statusBarColor = color
        toolbarBinding.scrimView.setBackgroundColor(color)
    }

    /** Sets the toolbar's back icon (0: none); the icon goes back. */
    fun setToolbarStyle(navigationIcon: Int = androidx.appcompat.R.drawable.abc_ic_ab_back_material) {
        val toolbar = toolbarBinding.toolbar
        if (navigationIcon == 0) {
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        } else {
            toolbar.setNavigationIcon(navigationIcon)
            toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
    }

    fun setTitleRes(@StringRes titleRes: Int) {
        toolbarBinding.titleText.setText(titleRes)
    }

    /** Shows the toolbar with the back icon, and the title when one is given. */
    fun setupToolbar(@StringRes titleRes: Int = 0) {
        if (titleRes != 0) {
            setTitleRes(titleRes)
        }
        setToolbarStyle()
    }
}
