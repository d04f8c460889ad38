/*
 * Shows the ad-block card and turns blocking on or off inside the VPN by handing a rule file to
 * VpnManager.enableAdBlock. onConfigUpdated reacts to new config: it records whether the feature
 * is available in lastEnabled, refreshes the card and silently fetches a changed rule file.
 * fetchRules runs when the switch changes. It sets fetching, reuses a cached database or downloads
 * one, and then applies or rejects the result through saveUserSwitch and refreshView. refreshView
 * derives OFF, LOADING or WORKING from the VPN connection, switchChecked and fetching, and sets
 * every child view from that state. The rule file, the downloading flag and the queued task live
 * on AdblockDownloader, so every caller shares them.
 */
package com.jalvevio.extensions.safenet

import kotlinx.coroutines.Dispatchers
import adblock.AdblockVpnListener
import adblock.BlockStats
import adblock.DiagnosisClickListener
import adblock.SwitchCheckListener
import app.billing3.TouchFocusListener
import com.jalvevio.web.WebViewActivity
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.boost.core2.BoostTaskFactory
import app.boost.core2.MainDispatcher
import com.jalvevio.R
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.VpnConfig
import com.jalvevio.network.response.ConfigResponse
import com.jalvevio.widget.CustomClipConstraintLayout
import app.ui.binding.AdblockExtensionBinding
import app.subscription2.ExtensionFragment
import galbevo.DialogHolder
import app.feedback.Logger
import kotlin.random.Random
import app.bootstrap.SelectedAppRepository
import app.boost.core.CallbackDispatchRunnable
import app.network2.AdblockDownloader
import app.network2.AppPreferences
import app.network2.DbFetchCoroutine
import app.network2.SilentRuleTaskCoroutine
import kotlinx.coroutines.GlobalScope
import app.network2.StatusListener
import app.ui.callbacks.ToastHelper
import app.ui.text.CoroutineLauncher
import app.ui.text.formatCount
import app.ui.text.getStringOrAppContext
import androidx.viewbinding.ViewBindings
import app.vpn.VpnManager
import java.io.File

/**
 * Inflates its layout in init, so the binding is only usable after construction. Every later
 * method reads the views through that binding.
 */
class AdblockExtensionView(
    context: Context, attrs: AttributeSet?
) : CustomClipConstraintLayout(context, attrs, 0) {

    private val tag = "adblock"
    private val binding: AdblockExtensionBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.adblock_card_layout, this)
        // Must follow inflate: createViewBinding looks up the children that inflate just added to
        // this layout.
        binding = createViewBinding()
    }

    // 开关是否开启
    var switchChecked = false
    /**
     * The counts start from the values saved in the preferences store. fetchRules(false, …) sets
     * them to 0 both in memory and in the store.
     */
    internal val blockStats = BlockStats().apply {
        seed = Random.nextLong()
        blockCount = AppPreferences.getMmkv().getInt(HAS_SHOWN_BLOCK_COUNT_KEY, 0)
        trackerCount = AppPreferences.getMmkv().getInt(HAS_SHOWN_TRACKER_COUNT_KEY, 0)
    }

    internal val stateListener = AdblockVpnListener(this)

    /**
     * Stays null until the first onConfigUpdated, so that first call always counts as a change and
     * refreshes the card. refreshView hides the whole card unless this is true.
     */
    var lastEnabled: Boolean? = null

    // 下载规则集合
    var fetching: Boolean = false
    private var loadingAnimation: Animation? = null
    internal var dialogHolder: DialogHolder<ConfirmDialogFragment>? = null
    /**
     * Holds the delayed apply runnable posted by fetchRules, so that a newer result or a disable
     * can cancel it.
     */
    private var pendingTask: Runnable? = null

    // 不支持加速的应用
    internal var unsupportedApps: String = ""

    // 4s 倒计时
    private var timeoutTask: Runnable? = null
    internal var presenter: ExtensionFragment? = null

    /**
     * Looks up each required child and throws NullPointerException naming the missing resource.
     * The three labels, the divider and the icon are only checked for presence and are not passed
     * to the binding.
     */
    private fun createViewBinding(): AdblockExtensionBinding {
        val blockCountView = ViewBindings.findChildViewById<TextView>(this, R.id.block_count_view)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.block_count_view)}")
        ViewBindings.findChildViewById<TextView>(this, R.id.block_count_label)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.block_count_label)}")
        val passiveHint = ViewBindings.findChildViewById<TextView>(this, R.id.adblock_extension_desc_inactive)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.adblock_extension_desc_inactive)}")
        val loadingDesc = ViewBindings.findChildViewById<TextView>(this, R.id.adblock_extension_desc_loading)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.adblock_extension_desc_loading)}")
        val diagnosisHeader = ViewBindings.findChildViewById<TextView>(this, R.id.adblock_extension_diagnosis_header)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.adblock_extension_diagnosis_header)}")
        ViewBindings.findChildViewById<View>(this, R.id.adblock_extension_divider)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.adblock_extension_divider)}")
        val loadingIndicator = ViewBindings.findChildViewById<ImageView>(this, R.id.loading_indicator)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.loading_indicator)}")
        val unsupportedAppsView = ViewBindings.findChildViewById<TextView>(this, R.id.unsupported_apps_view)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.unsupported_apps_view)}")
        val hintView = ViewBindings.findChildViewById<TextView>(this, R.id.hint_view)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.hint_view)}")
        val adblockSwitch = ViewBindings.findChildViewById<SwitchCompat>(this, R.id.adblock_switch)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.adblock_switch)}")
        ViewBindings.findChildViewById<TextView>(this, R.id.tracker_count_label)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tracker_count_label)}")
        val trackerCountView = ViewBindings.findChildViewById<TextView>(this, R.id.tracker_count_view)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tracker_count_view)}")
        ViewBindings.findChildViewById<TextView>(this, R.id.tracker_desc_info)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tracker_desc_info)}")
        val wikiLinkView = ViewBindings.findChildViewById<TextView>(this, R.id.wiki_link_view)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.wiki_link_view)}")
        ViewBindings.findChildViewById<ImageView>(this, R.id.adblock_icon)
            ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.adblock_icon)}")
        return AdblockExtensionBinding(
            this,
            blockCountView,
            passiveHint,
            loadingDesc,
            diagnosisHeader,
            loadingIndicator,
            unsupportedAppsView,
            hintView,
            adblockSwitch,
            trackerCountView,
            wikiLinkView
        )
    }

    /**
     * In line mode (resolveLastVpnMode equals VPN_MODE_LINE) the adblock config lists its apps
     * except those for the selected line's id. In any other mode it lists the apps not among the
     * selected app infos. Returns "" when there is no VpnConfig or it has no adblockConfig.
     */
    private val notSupportApps: String
        // 不支持加速（SafeNet）
        get() {
            if (VPN_MODE_LINE == AppPreferences.resolveLastVpnMode(null)) {
                val line = SelectedAppRepository.proxyLineLiveData
                // The value returned here is not kept. selectedLine is read from the live data
                // again below and may still be null, in which case a null id is passed on.
                if (line.value == null) {
                    // 线路未加载时先读取默认线路
                    AppPreferences.getGenericProxyLine()
                }
                val selectedLine = line.value as ProxyLine?
                val config = SelectedAppRepository.vpnConfigLiveData.value as VpnConfig?
                val adblockConfig = config?.adblockConfig
                if (adblockConfig != null) {
                    return adblockConfig.joinAppsExcludingLine(selectedLine?.id)
                }
            } else {
                val installedApps = SelectedAppRepository.getSelectedAppInfos()
                val config = SelectedAppRepository.vpnConfigLiveData.value as VpnConfig?
                val adblockConfig = config?.adblockConfig
                if (adblockConfig != null) {
                    return adblockConfig.joinUnselectedApps(installedApps)
                }
            }
            return ""
        }

    // 获取不支持加速的应用内容
    private fun getWikiDialogContent(): String {
        unsupportedApps = notSupportApps
        val lastMode = AppPreferences.resolveLastVpnMode(null)

        return if (unsupportedApps.isNotEmpty()) {
            if (VPN_MODE_LINE == lastMode) {
                context.getString(R.string.adblock_tips_3_line_mode)
            } else if (unsupportedApps.contains(",")) {
                context.getString(R.string.adblock_tips_3)
            } else {
                context.getString(R.string.adblock_tips_3_app_mode, unsupportedApps)
            }
        } else {
            context.getString(R.string.adblock_tips_3_empty)
        }
    }

    /**
     * 自动触发更新
     */
    fun onConfigUpdated(vpnConfig: VpnConfig?) {
        val config = SelectedAppRepository.configLiveData.value as ConfigResponse?
        val switches = config?.switches
        val rulesFile = vpnConfig?.adsFreeRulesFile
        val isEnabled = (
                config == null || switches == null ||
                        switches.adBlockEnable) && vpnConfig != null &&
                rulesFile != null && rulesFile.isValid()

        // 看板开关状态, 更新视图
        if (isEnabled != lastEnabled) {
            BoostTaskFactory.logDebug("$tag switch enable $isEnabled")
            lastEnabled = isEnabled
            refreshView()
        }
        // The flag is cleared as soon as it is read, so only the first call in the app's stored
        // lifetime sees true. That first call fetches even when the switch is off.
        val isFirstLaunch = AppPreferences.getMmkv().getBoolean(ADBLOCK_FIRST_DOWNLOAD_KEY, true)
        if (isFirstLaunch) {
            AppPreferences.getMmkv().apply {
                putBoolean(ADBLOCK_FIRST_DOWNLOAD_KEY, false)
                apply()
            }
        }
        // Precedence reads !isEnabled || (!switchChecked && !isFirstLaunch). A disabled feature
        // always stops here; a switch that is off stops here only after the first launch.
        if (!isEnabled || !switchChecked && !isFirstLaunch) {
            return
        }
        val callback = object : StatusListener {
            override fun onStatus(
                status: Int, filename: String?, message: String?
            ) {
                // Any non-zero status is ignored. Rules are applied only if the feature is still
                // enabled and the switch is still on when the download ends.
                if (status != 0) return
                if (lastEnabled == true && switchChecked && filename != null) {
                    VpnManager.enableAdBlock(filename, true)
                }
            }
        }

        // 文件没变化
        if (rulesFile == null || !rulesFile.isValid() || rulesFile == AdblockDownloader.ruleFile) {
            return
        }
        AdblockDownloader.ruleFile = rulesFile

        // 缓存文件仍可用
        val connectedFile = AppPreferences.getAdblockDb()
        // getAdblockDb pairs an md5 (first) with a path (second). A matching md5 whose file still
        // exists means the cached database is current.
        if (connectedFile != null && connectedFile.first == rulesFile.md5 && File(connectedFile.second).isFile) {
            return
        }

        BoostTaskFactory.logDebug("adblock ad rule file changed: $rulesFile noLimitTimeout:$isFirstLaunch isFetching:${AdblockDownloader.downloading}")
        // Reads AdblockDownloader.ruleFile when it runs rather than when it is created, so a task
        // queued behind a running download uses the newest file.
        val task = Runnable {
            val loadedRules = AdblockDownloader.ruleFile
            if (loadedRules != null) {
                CoroutineLauncher.launch(GlobalScope, SilentRuleTaskCoroutine(loadedRules, callback, null))
            }
        }
        if (AdblockDownloader.downloading) {
            // A single slot: queuing again replaces any earlier pending task.
            AdblockDownloader.pendingTask = task
        } else {
            task.run()
            // 第一次下载不限制超时
            if (isFirstLaunch) {
                // Removing the downloader's timeout callback right after launch is what makes the
                // first download unlimited.
                MainDispatcher.mainHandler.removeCallbacks(AdblockDownloader.timeoutTask)
            }
        }
    }

    /**
     * Always cancels any posted hide first. With enabled false it stops there. Otherwise it posts
     * the callback again AUTO_HIDE_DELAY_MS (4000 ms) ahead, restarting the countdown.
     */
    private fun postAutoHide(enabled: Boolean) {
        val hideTask = timeoutTask
        if (hideTask != null) {
            removeCallbacks(hideTask)
        }
        if (!enabled) {
            return
        }
        val nextTask = timeoutTask ?: CallbackDispatchRunnable(9, this)
        this.timeoutTask = nextTask
        postDelayed(nextTask, AUTO_HIDE_DELAY_MS)
    }

    /**
     * 开关状态，规则更新
     */
    fun fetchRules(enabled: Boolean, isFromUser: Boolean) {
        if (!enabled) {
            pendingTask?.let { removeCallbacks(it) }
            pendingTask = null
            blockStats.apply {
                blockCount = 0
                trackerCount = 0
            }
            AppPreferences.getMmkv().apply {
                putInt(HAS_SHOWN_BLOCK_COUNT_KEY, 0)
                putInt(HAS_SHOWN_TRACKER_COUNT_KEY, 0)
            }.apply()
            VpnManager.enableAdBlock("", false)
            return
        }

        // 开始loading动画
        fetching = true
        if (isFromUser) {
            postAutoHide(true)
        }
        val startTime = SystemClock.elapsedRealtime()

        val listener = object : StatusListener {
            // 出错或完成规则更新
            override fun onStatus(status: Int, filename: String?, message: String?) {
                // Drops results that arrive after the view detached or after the switch changed
                // since this call, so a stale download cannot override a newer choice.
                if (!isAttachedToWindow || switchChecked != enabled) {
                    Logger.info("DATA", "[$tag] user change switch or detach,ignore result")
                    return
                }

                // 更新成功
                if (status == 0 && filename != null) {
                    if (isFromUser) {
                        EventLogger.trackEvent(
                            Breadcrumb(
                                "safenet_configsuccess_app",
                                arrayOf(
                                    "connection_mode" to VpnManager.getTunnelMode()
                                ),
                                true,
                                false
                            )
                        )
                    }
                    // User-started applies are held until ACTION_DELAY_MS (1000 ms) has passed
                    // since startTime, so LOADING stays visible briefly. A download done after 300
                    // ms waits 700 ms more; one done after 1500 ms gives -500 and applies at once.
                    val delayTime = when {
                        isFromUser -> ACTION_DELAY_MS
                        else -> 0L
                    }
                    // Applies the downloaded rules: the fetch ends, the switch is saved on and the
                    // running VPN gets the rule file.
                    val applyTask = Runnable {
                        fetching = false
                        postAutoHide(false)
                        saveUserSwitch(true)
                        VpnManager.enableAdBlock(filename, true)
                        refreshView()
                    }
                    // 立即执行
                    if (delayTime <= 0L) {
                        applyTask.run()
                        return
                    }

                    // 距开始不足延迟时间时，推迟执行
                    val remainingTime = delayTime - (SystemClock.elapsedRealtime() - startTime)
                    if (remainingTime > 0L) {
                        // Cancels an older delayed apply so that only the latest result runs.
                        pendingTask?.let { removeCallbacks(it) }
                        Runnable { applyTask.run() }.apply {
                            pendingTask = this
                        }.let {
                            postDelayed(it, remainingTime)
                        }
                    } else {
                        applyTask.run()
                    }
                    return
                }

                // 更新失败，弹toast，并且关闭开关
                val displayMessage = message ?: "error:$status"
                EventLogger.trackEvent(
                    Breadcrumb(
                        "safenet_downloaderror_toast_expose_app",
                        arrayOf(
                            "connection_mode" to VpnManager.getTunnelMode(),
                            "safenet_downloaderror_code" to status,
                            "safenet_download_failure_reason" to displayMessage
                        ),
                        true,
                        false
                    )
                )
                fetching = false
                postAutoHide(false)
                // Failure saves the switch as off, so refreshView shows OFF and the stored
                // preference matches.
                saveUserSwitch(false)
                refreshView()
                ToastHelper.displayErrorToast(null, tag, context.getStringOrAppContext(R.string.adblock_apply_fail))
            }
        }

        BoostTaskFactory.logDebug("adblock, fetching")

        // 规则更新操作
        val config = AppPreferences.getVpnConfig()
        val ruleFile = config?.adsFreeRulesFile
        // Stored even when null, so the next onConfigUpdated compares against the file chosen
        // here.
        AdblockDownloader.ruleFile = ruleFile

        // 没有有效的规则文件
        if (ruleFile == null || !ruleFile.isValid()) {
            // Status 100 is non-zero with no filename, so it takes the failure branch: the error
            // event, the switch saved off, the toast.
            listener.onStatus(100, null, null)
            Logger.info("DATA", "[$tag] config invalid, ignore")
            return
        }

        // 已有缓存文件则直接使用
        val connectedFileBundle = AppPreferences.getAdblockDb()
        if (connectedFileBundle != null && connectedFileBundle.first == ruleFile.md5 && File(
                connectedFileBundle.second
            ).isFile
        ) {
            // Called synchronously, so a user action sees elapsed time near 0 and still waits
            // about 1000 ms before applying.
            listener.onStatus(0, connectedFileBundle.second, null)
            BoostTaskFactory.logDebug("adblock, using cache")
            return
        }

        // 后台下载新的文件
        CoroutineLauncher.launch(
            Dispatchers.IO,
            DbFetchCoroutine(
                ruleFile, listener, null
            )
        )
    }

    /**
     * 保存开关状态
     */
    internal fun saveUserSwitch(enabled: Boolean) {
        switchChecked = enabled
        if (enabled) {
            if (!AppPreferences.getMmkv().getBoolean(USER_HAS_OPENED_ADBLOCK_SWITCH_KEY, false)) {
                AppPreferences.getMmkv().putBoolean(USER_HAS_OPENED_ADBLOCK_SWITCH_KEY, true)
            }
        }
        AppPreferences.getMmkv().apply {
            putBoolean(USER_HAS_OPENED_ADBLOCK_SWITCH_KEY_NEW, enabled)
            apply()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun refreshView() {
        val connected = VpnManager.isConnected()
        val config = SelectedAppRepository.configLiveData.value as ConfigResponse?
        val wiki = config?.wiki
        val wikiUrl = wiki?.get("ad_block")
        unsupportedApps = notSupportApps

        val state =
            if (connected && switchChecked && fetching) AdblockState.LOADING // 开启，下载规则
            else if (connected && switchChecked) AdblockState.WORKING  // 开启，规则已生效
            else AdblockState.OFF // 关闭

        val isAdBlockEnabled = lastEnabled == true
        visibility = if (isAdBlockEnabled) VISIBLE else GONE

        isSelected = state == AdblockState.WORKING
        val binding = this.binding

        // 开关状态
        binding.adblockSwitch.isChecked = switchChecked
        // A new SwitchCheckListener is attached on every refresh.
        binding.adblockSwitch.setOnCheckedChangeListener(SwitchCheckListener(this))

        // 未开启广告过滤的提示
        val inactiveView = binding.adblockExtensionDescInactive
        inactiveView.visibility = when (state) {
            AdblockState.OFF -> VISIBLE
            else -> GONE
        }
        val text = binding.root.context.getString(R.string.adblock_tips_1)
        val text2 = binding.root.context.getString(R.string.adblock_tips_2)
        // Removes every occurrence of the adblock_tips_2 text from adblock_tips_1.
        val description = text.replace(text2, "")
        inactiveView.text = description

        // Wiki链接
        val supportWikiView = binding.wikiLinkView
        supportWikiView.visibility =
            if (wikiUrl?.isNotEmpty() == true && state == AdblockState.OFF) VISIBLE else GONE
        supportWikiView.setOnClickListener { WebViewActivity.WebViewLauncher.launch(it.context, wikiUrl ?: "") }

        // Loading
        val shouldShowLoading = state == AdblockState.LOADING
        val loadingView = binding.adblockExtensionDescLoading
        loadingView.visibility =
            if (shouldShowLoading == true) VISIBLE else GONE
        val loadingIconView = binding.loadingIndicator
        val intVisible = if (loadingIconView.visibility == VISIBLE) 1 else 0
        // True only when the icon's current visibility differs from the wanted one. The animation
        // is then started or cleared only on a change, so repeated refreshes during LOADING do not
        // restart the rotation.
        val boolVisible = if (intVisible == (if (shouldShowLoading) 1 else 0)) false else true

        if (boolVisible) {
            loadingIconView.visibility = if (shouldShowLoading) VISIBLE else GONE
            // Loaded once and cached in loadingAnimation for later refreshes.
            val animation = loadingAnimation ?: AnimationUtils.loadAnimation(
                loadingIconView.context, R.anim.adblock_extension_loading_rotate
            ).also {
                loadingAnimation = it
            }
            if (shouldShowLoading) {
                loadingIconView.startAnimation(animation)
            } else {
                loadingIconView.clearAnimation()
            }
        }

        // 诊断入口
        val diagnosisStartView = binding.adblockExtensionDiagnosisHeader
        diagnosisStartView.visibility = when (state) {
            AdblockState.WORKING -> VISIBLE
            else -> GONE
        }
        diagnosisStartView.setOnClickListener(DiagnosisClickListener(this))
        diagnosisStartView.setOnTouchListener(TouchFocusListener())
        // With no wiki URL the header loses its compound drawables.
        if (wikiUrl.isNullOrEmpty()) {
            diagnosisStartView.setCompoundDrawables(null, null, null, null)
        }

        // 提示
        val hintView = binding.hintView
        hintView.visibility = when (state) {
            AdblockState.WORKING -> VISIBLE
            else -> GONE
        }
        // Picks the variant that mentions unsupported apps whenever the list is non-empty.
        hintView.setText(if (unsupportedApps.isEmpty()) R.string.adblock_extension_desc_active else R.string.adblock_extension_desc_active_with_unsupported)

        // app应用，不支持加速
        val unsupportedView = binding.unsupportedAppsView
        unsupportedView.visibility =
            if (state == AdblockState.WORKING && unsupportedApps.isNotEmpty()) VISIBLE else GONE
        unsupportedView.text = unsupportedApps

        // 设置block和tracker
        val blockCountText = binding.blockCountView
        val trackerCountView = binding.trackerCountView
        blockCountText.text = formatCount(blockStats.blockCount)
        trackerCountView.text = formatCount(blockStats.trackerCount)
    }

    companion object {
        const val INITIAL_STATE = 0
        /**
         * Compared with AppPreferences.resolveLastVpnMode in notSupportApps and
         * getWikiDialogContent.
         */
        private const val VPN_MODE_LINE = 1
        private const val AUTO_HIDE_DELAY_MS = 4000L
        private const val ACTION_DELAY_MS = 1000L
        private const val ADBLOCK_FIRST_DOWNLOAD_KEY = "adblock_first_download"
        private const val USER_HAS_OPENED_ADBLOCK_SWITCH_KEY = "user_adblock_switch_history"
        private const val USER_HAS_OPENED_ADBLOCK_SWITCH_KEY_NEW =
            "user_adblock_switch"
        private const val HAS_SHOWN_BLOCK_COUNT_KEY =
            "adblock_count_block"
        private const val HAS_SHOWN_TRACKER_COUNT_KEY = "adblock_count_tracker"

        /**
         * Builds a one-button confirm dialog with no negative text. Its content comes from
         * getWikiDialogContent, which also refreshes the view's unsupportedApps.
         */
        internal fun createDialog(view: AdblockExtensionView): ConfirmDialogFragment {
            val confirm =
                view.binding.root.context.getString(R.string.adblock_tips_1_detail_confirm)
            val wikiContent = view.getWikiDialogContent()

            val title = view.binding.root.context.getString(R.string.adblock_tips_1_detail_title)
            val dialog = ConfirmDialogFragment()
            val bundle = Bundle()
            bundle.putString("arg_negation_text", null)
            bundle.putString("arg_positive_text", confirm)
            bundle.putString("arg_content", wikiContent)
            bundle.putString("arg_title", title)
            bundle.putInt("arg_title_lines", 1)
            bundle.putInt("arg_icon_mode", 1)
            bundle.putInt("arg_button_orientation", 1)
            dialog.arguments = bundle
            return dialog
        }
    }
}
