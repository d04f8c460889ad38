package com.jalvevio.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.multipath.ui.BottomTabListener
import app.multipath.ui.CheckNewVersionJob
import app.multipath.ui.ConfigCallback
import app.net.api.ConfigFetchRequest
import app.multipath.ui.MainActivityIdleHandler
import app.multipath.ui.MainActivityResultHandler
import app.multipath.ui.PagerFragmentAdapter
import app.multipath.ui.UiUpdateTask
import app.ui.binding.MainTabsBinding
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import http.RequestQueue
import app.event2.NoticePopupManager
import app.holder.MultiActionHandler
import app.multipath.ui.AccountLimitDialogCoroutine
import app.multipath.ui.AccountLimitReportCoroutine
import app.multipath.ui.DeferredAction2
import app.network2.AppPreferences
import app.feedback4.AppLogger
import app.network2.MmkvStore
import app.scheme2.UrlSchemeHandler
import app.ui.StringCallback
import app.subscription.AppModeFlags
import app.vpn.VpnManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import subscription.UserSession

/**
 * The main screen: three pages over the bottom tabs (PagerFragmentAdapter): tools, home (the mode
 * tabs) and me. LaunchActivity opens it with "arg_first_open_app" (true right after the guide).
 */
class MainActivity : SafeShellActivity() {

    companion object {
        /** Read by this screen's helper classes when they start. */
        const val DEFAULT_VALUE = 0

        /** The page shown first: home. */
        private const val HOME_POSITION = 1
    }

    lateinit var binding: MainTabsBinding

    /** Opened straight after the guide, on the first run. */
    var firstOpenApp = false

    /** Until the startup subscription dialog has been answered. */
    var firstLaunch = false
    var subscriptionDialogShown = false

    /** A startup popup is on screen. */
    var popupShowing = false

    /** The subscription page was opened by the automatic exposure. */
    var pendingVipAction = false

    /** The first-open subscription page has been shown. */
    var expose_subs_done = false

    /** The VPN consent was asked for; its answer goes on to the notification permission. */
    var accountLimitChecking = false

    /** Between onResume and onPause. */
    val resumed: Boolean
        get() = isInForeground

    private var accountLimitCheckJob: Job? = null
    private val vpnStateListener = app.multipath.ui.VpnStateListener(this)

    /** The system's VPN consent screen. */
    val vpnPrepareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityResultHandler(this))

    /** The first-open subscription page; closed without a purchase, the start goes on to the VPN consent. */
    private val subscriptionLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput> =
        registerForActivityResult(SubscriptionActivity.SubscriptionResultContract()) { StringCallback(4, this).invoke(it.resultCode != RESULT_OK) }

    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstOpenApp = intent.getBooleanExtra("arg_first_open_app", false)
        // On the first run the subscription exposure comes before any notice popup.
        firstLaunch = firstOpenApp
        binding = MainTabsBinding.inflate(layoutInflater)
        applyWindow()
        // The pages draw their own title bars.
        toolbarContainer.visibility = View.GONE
        setContentView(binding.root)

        val pager = binding.viewPager
        // Pages change only through the bottom tabs.
        pager.isUserInputEnabled = false
        pager.adapter = PagerFragmentAdapter(this)
        pager.registerOnPageChangeCallback(BottomTabListener(this))
        binding.bottomNav.setOnItemSelectedListener { item ->
            val position = tabPosition(item.itemId)
            if (position >= 0) {
                pager.setCurrentItem(position, false)
            }
            position >= 0
        }
        if (savedInstanceState == null) {
            pager.setCurrentItem(HOME_POSITION, false)
            binding.bottomNav.selectedItemId = R.id.main_tab_home
        }
        updateShareAppRedPoint()
        VpnManager.addListener(vpnStateListener)
        // Billing data is refreshed once the first frame is done.
        Looper.myQueue().addIdleHandler(MainActivityIdleHandler())
        if (intent.action == Intent.ACTION_VIEW) {
            UrlSchemeHandler.open(this, intent.dataString)
        }
        // A fresh config may change the mode tabs and the share entry.
        RequestQueue.getInstance(this).add(ConfigFetchRequest(ConfigCallback(this)))
        // The app mode's config (its apps, their rules and the VPN config) and the global lines.
        AppModeFlags.initConfigSync()
        if (savedInstanceState == null) {
            CheckNewVersionJob(this, null).run(lifecycleScope)
            continueLaunch(false)
        }
    }

    override fun onDestroy() {
        VpnManager.removeListener(vpnStateListener)
        cancelAccountLimitCheckJob()
        super.onDestroy()
    }

    private fun tabPosition(itemId: Int): Int = when (itemId) {
        R.id.main_tab_tools -> 0
        R.id.main_tab_home -> 1
        R.id.main_tab_me -> 2
        else -> -1
    }

    /** The page fragment at position, once the pager has made it. */
    fun findFragmentByPosition(position: Int): Fragment? {
        val itemId = binding.viewPager.adapter?.getItemId(position) ?: return null
        // FragmentStateAdapter tags its fragments "f" + item id.
        return supportFragmentManager.findFragmentByTag("f$itemId")
    }

    /** The home tab shows a badge while the VPN runs. */
    fun updateVpnBadge(connected: Boolean) {
        if (connected) {
            binding.bottomNav.getOrCreateBadge(R.id.main_tab_home).isVisible = true
        } else {
            binding.bottomNav.removeBadge(R.id.main_tab_home)
        }
    }

    /** Shows or hides the "new" mark on the tools tab. */
    fun updateToolsNewMark(show: Boolean) {
        val item = binding.bottomNav.findViewById<View>(R.id.main_tab_tools) as? ViewGroup ?: return
        item.post(UiUpdateTask(item, show, this, 0))
    }

    /** The me tab shows a dot while a share-the-app link is offered and not yet opened. */
    fun updateShareAppRedPoint() {
        val mmkv = MmkvStore.getStore("safeshell_ui_group")
        val show = !mmkv.getBoolean("share_app_red_point_dismissed", false)
                && !AppPreferences.getConfig()?.shareWithFriendsUrl.isNullOrEmpty()
        if (show) {
            binding.bottomNav.getOrCreateBadge(R.id.main_tab_me).isVisible = true
        } else {
            binding.bottomNav.removeBadge(R.id.main_tab_me)
        }
    }

    /** Checks the account limit again while the VPN is off. */
    fun startAccountLimitCheckJob() {
        cancelAccountLimitCheckJob()
        accountLimitCheckJob = lifecycleScope.launch { startAccountLimitCheck() }
    }

    fun cancelAccountLimitCheckJob() {
        accountLimitCheckJob?.cancel()
        accountLimitCheckJob = null
    }

    /**
     * Asks the server for the account's limit (free users under the limit switch only). A used-up
     * limit stops the VPN and shows the limit dialog; another notice only shows the dialog.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun startAccountLimitCheck() {
        val session = UserSession.getInstance()
        if (!session.isLimitSwitchOn()) return
        val response = session.fetchAccountLimit(true, null)
        if (!response.isNormalStatus() && VpnManager.isConnected()) {
            withContext(Dispatchers.Main, AccountLimitReportCoroutine(response, null) as suspend CoroutineScope.() -> Unit)
        } else if (response.shouldShowDialog()) {
            withContext(Dispatchers.Main, AccountLimitDialogCoroutine(response, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /** Asks for the notification permission (Android 13+) if it is not granted yet. */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Runs the subscription exposure (first open: the subscription page; later: the checked
     * exposure); VIP users skip it.
     */
    fun checkResubscription(fromStart: Boolean) {
        // VIP users skip it. On the first open, game mode shows notice popups instead; otherwise the
        // subscription page is shown unless the config switch disables it (missing config counts as enabled).
        if (!UserSession.getInstance().isVip()) {
            if (firstOpenApp) {
                if (AppPreferences.isGameMode()) {
                    NoticePopupManager().fetchAndShow(this, MultiActionHandler(3))
                } else if (AppPreferences.getConfig()?.switches?.exposeSubscriptionEnable != false) {
                    AppLogger.Logger.info("UI", "auto expose subscription page from first time")
                    subscriptionLauncher.launch(SubscriptionActivity.ContractInput(null, 241, false, true))
                    expose_subs_done = true
                }
            } else if (!pendingVipAction) {
                lifecycleScope.launch(block = CheckExposeSubscription(this, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /** The start's popups: the notice popup (not on the first run), then the subscription exposure. */
    fun continueLaunch(fromResult: Boolean) {
        DeferredAction2(1, this).invoke()
    }

    /** Fetches and shows the startup notice popups; onShown marks a popup as showing. */
    fun showStartupPopup(onShown: Function0<*>) {
        NoticePopupManager().fetchAndShow(this) { manager ->
            onShown.invoke()
            MultiActionHandler(3).invoke(manager)
        }
    }
}
