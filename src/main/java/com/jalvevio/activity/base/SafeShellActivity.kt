package com.jalvevio.activity.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.view.WindowCompat
import app.dialog.DownloadCallback
import app.ui2.CheckNewVersionJob
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ToolbarLayoutBinding
import com.jalvevio.widget.CustomClipLinearLayout
import com.ps.framework.core.BaseActivity
import event.VersionUpgradeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's activities. Each screen sits in a common frame (ToolbarLayoutBinding): a status
 * bar strip, a toolbar with a title, and the content area that setContentView fills.
 */
open class SafeShellActivity : BaseActivity() {

    companion object {
        /** Dark (light = true) or light icons on the status and navigation bars. */
        @JvmStatic
        fun setLightSystemBars(activity: Activity, light: Boolean) {
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            controller.isAppearanceLightStatusBars = light
            controller.isAppearanceLightNavigationBars = light
        }

        /** Asks the server for a newer version and shows the upgrade dialog if there is one. */
        @JvmStatic
        fun handleVersionUpgrade(activity: SafeShellActivity) {
            CheckNewVersionJob(activity, activity.lifecycleScope).execute()
        }
    }

    lateinit var toolbarBinding: ToolbarLayoutBinding

    /** The toolbar over the content. */
    val toolbarContainer: View
        get() = toolbarBinding.toolbar

    /**
     * With the guard on (the default), the window filters touches while another app's window
     * covers it, so an overlay can't click through the screen.
     */
    open fun shouldDisableGuard(): Boolean = false

    /** True: the screen slides in from the bottom and back out, like a bottom sheet. */
    open fun shouldAnimateBottomSheet(): Boolean = false

    /** Runs in onCreate; by default only a bottom-sheet screen changes the system's transition. */
    open fun overrideOpenTransition() {
        if (shouldAnimateBottomSheet()) {
            overridePendingTransition(com.google.android.material.R.anim.design_bottom_sheet_slide_in, 0)
        }
    }

    /** Runs in finish; by default only a bottom-sheet screen changes the system's transition. */
    open fun overrideCloseTransition() {
        if (shouldAnimateBottomSheet()) {
            overridePendingTransition(0, com.google.android.material.R.anim.design_bottom_sheet_slide_out)
        }
    }

    /** Between onResume and onPause. */
    var isInForeground = false
        private set

    /** The upgrade dialog this screen shows, if any. */
    var downloadCallback: DownloadCallback? = null

    /** Runs each time the screen comes back to the front, to get the user's info afresh. */
    open fun refreshUserInfo() {
    }

    override fun onResumeAgain() {
        refreshUserInfo()
    }

    /** A newer version may be offered: a screen in front checks for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onVersionUpgradeEvent(event: VersionUpgradeEvent) {
        if (isInForeground) {
            handleVersionUpgrade(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overrideOpenTransition()
        super.onCreate(savedInstanceState)
        toolbarBinding = ToolbarLayoutBinding.inflate(layoutInflater)
        // The page's label (the app's name unless the manifest gives one) until the page sets its own title.
        toolbarBinding.titleText.text = title
        if (!shouldDisableGuard()) {
            window.decorView.filterTouchesWhenObscured = true
        }
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
    }

    override fun onPause() {
        isInForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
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

    /** Sets the toolbar's navigation icon (0: none); by default the icon goes back. */
    fun setNavigationIcon(iconRes: Int = androidx.appcompat.R.drawable.abc_ic_ab_back_material) {
        val toolbar = toolbarBinding.toolbar
        if (iconRes == 0) {
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        } else {
            toolbar.setNavigationIcon(iconRes)
            toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
    }

    /** The navigation icon runs action instead of going back. */
    fun setNavigationAction(action: () -> Any?) {
        toolbarBinding.toolbar.setNavigationOnClickListener { action() }
    }

    fun setToolbarTitle(@StringRes titleRes: Int) {
        toolbarBinding.titleText.setText(titleRes)
    }

    fun setToolbarTitle(title: CharSequence?) {
        toolbarBinding.titleText.text = title
    }

    fun setTitleRes(@StringRes titleRes: Int) {
        setToolbarTitle(titleRes)
    }

    /** Shows a second line under the toolbar title. */
    fun setSubtitleText(subtitle: CharSequence?) {
        toolbarBinding.subtitleText.text = subtitle
        toolbarBinding.subtitleText.visibility = View.VISIBLE
    }

    fun setSubtitleRes(@StringRes subtitleRes: Int) {
        setSubtitleText(getString(subtitleRes))
    }

    /** The frame's root, behind the toolbar and the content. */
    fun rootContainer(): View = toolbarBinding.root

    fun setPageBackground(drawableRes: Int) {
        toolbarBinding.root.setBackgroundResource(drawableRes)
    }

    /** The content area, whose corners can be clipped. */
    fun getContentClipLayout(): CustomClipLinearLayout = toolbarBinding.contentLayout

    /** Colours the status and navigation bars and the strip under the status bar. */
    fun setBarsColor(color: Int) {
        window.statusBarColor = color
        window.navigationBarColor = color
        toolbarBinding.scrimView.setBackgroundColor(color)
    }

    /** Shows the toolbar with the back icon, and the title when one is given. */
    fun setupToolbar(@StringRes titleRes: Int = 0) {
        if (titleRes != 0) {
            setToolbarTitle(titleRes)
        }
        setNavigationIcon()
    }
}
