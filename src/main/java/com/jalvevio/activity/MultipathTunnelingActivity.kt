/*
 * Shows the list of apps that can be routed through per-app proxy lines, split into apps already
 * selected and the remaining candidates. Changes in the tunneling DAO, the selected-app
 * repository, the proxy-IP value and the service factory each launch a coroutine in
 * lifecycleScope. Selected-app and proxy-IP changes run refreshProxyAppInfo, which rebuilds a flat
 * list of TunnelingInfo rows and submits it to the adapter on the main context. The candidate pool
 * is a synchronized list that the rebuild reads under its own lock. Listeners added to VpnManager
 * and AppManager in onCreate are removed in onDestroy, and deleteProxyInfo survives recreation
 * through the saved-instance bundle.
 */
package com.jalvevio.activity

import app.analytics.HomeButtonClickEvent
import app.analytics2.EventLogger
import app.games.list.ProxyListAdapter
import app.games.list.TunnelingInfo
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.binding.DetailCardBinding
import app.ui.binding.LoadingListBinding
import app.multipath.ui.ActionRunner
import app.multipath.ui.AppInstallListener
import app.multipath.ui.BubbleScrollListener
import app.multipath.ui.BubbleTipRunnable
import app.multipath.ui.DeleteDialogCallback
import app.multipath.ui.DialogResultHandler
import app.multipath.ui.ListCornerDecorator
import app.multipath.ui.MultipathActionCallback
import app.multipath.ui.MultipathClickHandler
import app.multipath.ui.MultipathVpnListener
import app.multipath.ui.SearchResultCallback
import com.jalvevio.R
import com.jalvevio.model.AppModeAppInfo
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.database.AppDatabase
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.ProxyTunnelingInfoComparator
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.VpnConfigAppResponse
import com.jalvevio.utils.AppManager
import com.jalvevio.widget.FixedLinearLayoutManager
import app.multipath.ui.DataObserverJob
import app.multipath.ui.MultipathDataObserverJob
import app.multipath.ui.LoadingStateJob
import app.network2.AppPreferences
import app.subscription.AppConfig
import subscription.UserSession
import galbevo.DialogHolder
import galbevo.registerActivity
import app.event2.ConnectedEvent
import app.ui.text.launchSafe
import app.ui.text.setOnClickHandler
import app.ui.text.withMainContext
import java.util.Collections
import kotlinx.coroutines.delay
import app.feedback.Logger
import app.subscription.AppSettings
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.bootstrap.SelectedAppRepository
import app.network.Resource
import app.vpn.VpnManager

class MultipathTunnelingActivity : SafeShellActivity() {

    lateinit var binding: LoadingListBinding
    lateinit var selectLocationLauncher: ActivityResultLauncher<SelectLocationActivity.ContractInput>
    lateinit var addWebsiteLauncher: ActivityResultLauncher<AddWebsiteActivity.ContractInput>
    lateinit var adapter: ProxyListAdapter
    lateinit var appInstallStateListener: AppInstallListener
    @Volatile
    var isRefreshing = false
    var proxyStateListener: MultipathVpnListener? = null
    var pendingConfigRequest: Resource<VpnConfigAppResponse?>? = null
    /** The apps of the last app-mode config answer (ClickAction kind 5). */
    var configApps: List<AppModeAppInfo>? = null
    var deleteProxyInfo: ProxyTunnelingInfo? = null
    /**
     * Collections.synchronizedList locks only single calls; iterating it needs a synchronized
     * block on the list itself, which the rebuild takes.
     */
    val proxyTunnelingInfoList: MutableList<ProxyTunnelingInfo> =
        Collections.synchronizedList(mutableListOf<ProxyTunnelingInfo>())
    /**
     * Registered while the activity is being constructed, which meets the rule that result
     * launchers are registered before the activity reaches STARTED.
     */
    val searchAppLauncher =
        registerForActivityResult(SearchAppActivity.SearchModeContract(), SearchResultCallback(this, 0))
    /**
     * Stays true until the first rebuild ends. applyProxyToApps runs from a rebuild only while
     * this is true and only when some app is selected, so it is not called from a rebuild if the
     * first one finds no selected apps.
     */
    var firstLoad = true
    /**
     * Read once, when the activity is constructed. Falls back to 4 when the config LiveData has no
     * value yet or returns no limit.
     */
    var maxSelectedApps =
        SelectedAppRepository.vpnConfigLiveData.value?.getMultipathTunnelingLimit() ?: 4

    /**
     * The dialog is built by this factory through registerActivity, with three strings read by
     * resource id and no negative button. Its result goes to DeleteDialogCallback.
     */
    val deleteDialog: DialogHolder<ConfirmDialogFragment> = registerActivity(
        {
            ConfirmDialogFragment.create(
                title = getString(2131886211),
                content = getString(2131886279),
                positive = getString(2131886291),
                negation = null
            )
        },
        DeleteDialogCallback(this)
    )

    /**
     * The factory casts whatever MultipathActionCallback returns, so any other type fails with a
     * ClassCastException when the dialog is first built.
     */
    val deleteAllDialog: DialogHolder<ConfirmDialogFragment> = registerActivity(
        { MultipathActionCallback(this, 1)() as ConfirmDialogFragment },
        DialogResultHandler(this, 0)
    )

    /**
     * EventBus delivers this on the main thread. When the flag is set, it hands the adapter its
     * current list again without rebuilding any rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: ConnectedEvent) {
        if (event.flag) {
            adapter.submitList(adapter.currentList)
        }
    }

    /**
     * Ascending displayIndex, so rows with smaller indexes are inserted first during positional
     * placement in the rebuild.
     */
    class ProxyPriorityComparator : Comparator<ProxyTunnelingInfo> {
        override fun compare(o1: ProxyTunnelingInfo, o2: ProxyTunnelingInfo): Int {
            return compareValues(o1.displayIndex, o2.displayIndex)
        }
    }

    /**
     * Arguments are swapped, so newer addedTime comes first: times 100 and 200 sort as 200, then
     * 100.
     */
    class SelectedAppTimeComparator : Comparator<SelectedAppInfo> {
        override fun compare(o1: SelectedAppInfo, o2: SelectedAppInfo): Int {
            return compareValues(o2.addedTime, o1.addedTime)
        }
    }

    /**
     * Ends the activity without running any shared-element exit transition.
     */
    override fun finishAfterTransition() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoadingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null on first creation. After recreation it restores the entry a pending delete dialog
        // refers to.
        deleteProxyInfo = savedInstanceState?.getParcelable("arg_delete_proxy_info")
        // Logs the close and then goes through the back dispatcher, so any registered back
        // callbacks still get the press.
        setNavigationAction {
            EventLogger.trackEvent(HomeButtonClickEvent("page_close", tunlApp = null))
            onBackPressedDispatcher.onBackPressed()
        }
        setTitleRes(R.string.tunneling_list_title)
        setupToolbar()

        val proxyListAdapter = ProxyListAdapter(
            MultipathClickHandler(this, 1),
            { item ->
                val b = item.proxyTunnelingInfo
                // Only entries with a proxy line can be deleted; others are ignored.
                if (b?.proxyLine != null) {
                    EventLogger.trackEvent(HomeButtonClickEvent("tunl_delete", tunlApp = b.getTunnelingName(), lineSelection = b.proxyLine?.name ?: ""))
                    // Stored before the dialog is shown, so the dialog's callback and
                    // onSaveInstanceState can both reach the chosen entry.
                    deleteProxyInfo = b
                    deleteDialog.getOrCreateDialog().showSafely(supportFragmentManager, "delete_dialog")
                }
            },
            ListCornerDecorator(this),
            MultipathActionCallback(this, 0),
            { deleteAllDialog.getOrCreateDialog().showSafely(supportFragmentManager, "delete_all_dialog") }
        )
        this.adapter = proxyListAdapter
        binding.recycler.also { recycler ->
            recycler.adapter = proxyListAdapter
            recycler.context
            recycler.layoutManager = FixedLinearLayoutManager(recycler.context)
            val itemAnimator = recycler.itemAnimator
            // Only a SimpleItemAnimator exposes these settings. Turning change animations off and
            // setting changeDuration to 0 makes updated rows redraw in place, while removals still
            // animate for 200 ms.
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
                itemAnimator.changeDuration = 0L
                itemAnimator.removeDuration = 200L
            }
            recycler.addOnScrollListener(BubbleScrollListener(this))
        }
        // Retry uses an ActionRunner built with the same arguments as the initial fetch below.
        binding.loadingView.setRetryListener(true, ActionRunner(1, this))
        // The page's own fetch of the app list; its state is kept in pendingConfigRequest.
        ActionRunner(1, this).invoke()
        binding.linearContainer.setOnClickHandler(MultipathClickHandler(this, 0))

        // Both launchers have empty callbacks, so results coming back from these screens are
        // ignored here.
        selectLocationLauncher = registerForActivityResult(
            SelectLocationActivity.LocationContract()
        ) { }
        addWebsiteLauncher = registerForActivityResult(
            AddWebsiteActivity.WebsiteLocationContract()
        ) { }

        val multipathVpnListener = MultipathVpnListener(this)
        // Kept in a field so onDestroy can remove this exact instance from VpnManager.
        this.proxyStateListener = multipathVpnListener
        VpnManager.addListener(multipathVpnListener)

        // The DAO result is cast to LiveData of ProxyTunnelingInfo lists. Each emission starts a
        // DataObserverJob, and a null emission is passed on as an empty list.
        @Suppress("UNCHECKED_CAST")
        (AppDatabase.instance.proxyTunnelingDao().getAll() as androidx.lifecycle.LiveData<List<ProxyTunnelingInfo>>)
            .observe(this) { list -> lifecycleScope.launchSafe { DataObserverJob(this@MultipathTunnelingActivity, list ?: emptyList()).run() } }
        SelectedAppRepository.selectedAppsLiveData
            .observe(this) { refreshProxyAppInfo() }
        // Observes the LiveData held by proxyIpLiveData at this moment; if that value is later
        // replaced, the new one is not observed here.
        AppSettings.proxyIpLiveData.value
            .observe(this) { refreshProxyAppInfo() }
        this.setAppInstallListening(true)
        // A null emission counts as false.
        AppConfig.serviceFactory
            .observe(this) { empty -> lifecycleScope.launchSafe { MultipathDataObserverJob(empty == true, this@MultipathTunnelingActivity) } }
    }

    /**
     * Listeners are removed before super.onDestroy so neither VpnManager nor AppManager keeps
     * calling into a destroyed activity.
     */
    override fun onDestroy() {
        this.setAppInstallListening(false)
        proxyStateListener?.let {
            VpnManager.removeListener(it)
            this.proxyStateListener = null
        }
        val proxyInfoList
                : ArrayList<String> = ArrayList()
        for (item in adapter.currentList) {
            val proxyInfo = item.proxyTunnelingInfo ?: continue
            val proxyLine = proxyInfo.proxyLine ?: continue
            proxyInfoList.add("${proxyInfo.getTunnelingName()}:${proxyLine.name}")
        }

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores null too when no delete is pending, so a restore reads back null.
        outState.putParcelable("arg_delete_proxy_info", this.deleteProxyInfo)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs only while VpnManager reports isConnectedFor(2). For each connected key and line, it
     * finds the selected app with the same key; its tunneling id is null if there is none. Lines
     * whose id has no cached TLS proxy are skipped. The rebuild later reads results from
     * getProxyIpMap, keyed by the proxy's ip and port.
     */
    fun applyProxyToApps() {
        if (VpnManager.isConnectedFor(2)) {
            val selectedApps = SelectedAppRepository.getSelectedAppInfos()
            for ((key, proxyLine) in VpnManager.connectedMultipathTunneling) {
                val selectedAppId = selectedApps
                    .firstOrNull { it.key == key }?.getTunnelingId()
                val tlsProxy = VpnManager.connectedTlsProxyCache[proxyLine.id]
                if (tlsProxy != null) {
                    AppSettings.fetchProxyIp(tlsProxy, selectedAppId, true)
                }
            }
        }
    }

    fun refreshProxyAppInfo() {
        // Runs in lifecycleScope, so a rebuild still in flight is cancelled with the activity's
        // lifecycle. Each call starts its own coroutine.
        lifecycleScope.launchSafe {
            refreshProxyAppInfoCoroutine()
        }
    }

    /**
     * Sorts candidates into groups, emits header and selected rows, then appends the candidate
     * groups and places display-indexed rows by offset. It ends with a closing row and submits on
     * the main context.
     */
    private suspend fun refreshProxyAppInfoCoroutine() {
        val limitFreeTunnelingInfoList = ArrayList<ProxyTunnelingInfo>()
        // This local shadows the field of the same name. In the loop below,
        // this.proxyTunnelingInfoList is the source and the bare name is the output.
        val proxyTunnelingInfoList = ArrayList<ProxyTunnelingInfo>()
        val proxyTunnelingInfoListWithDisplayOrder = ArrayList<ProxyTunnelingInfo>()
        val selectedAppInfoList = SelectedAppRepository.getSelectedAppInfos()
        val sortedSelectedAppList = selectedAppInfoList.sortedWith(SelectedAppTimeComparator())

        // Ids of selected apps; candidates with one of these ids are left out, so each app shows
        // in only one section.
        val selectedAppIdList = sortedSelectedAppList.map { it.getTunnelingId() }
        // When on, candidates are split three ways: limited-free rows without an index, rows with
        // an index, and the rest. When off, every candidate goes to the plain list.
        val enableAppGroup = UserSession.getInstance().isLimitSwitchOn()
        synchronized(this.proxyTunnelingInfoList) {
            for (proxyTunnelingInfo in this.proxyTunnelingInfoList) {
                val tunnelingId = proxyTunnelingInfo.getTunnelingId()
                if (selectedAppIdList.contains(tunnelingId)) {
                    continue
                }
                // System apps are listed only when they have a multipath tunneling id.
                if (proxyTunnelingInfo.appInfo?.isSystemApp == true && proxyTunnelingInfo.multipathTunnelingId == null) {
                    continue
                }
                if (enableAppGroup) {
                    // Example: limitedFree with displayIndex -1 goes to the leading group;
                    // displayIndex 2 goes to the positional group whether or not the row is
                    // limited-free.
                    if (proxyTunnelingInfo.limitedFree && proxyTunnelingInfo.displayIndex < 0) {
                        limitFreeTunnelingInfoList.add(proxyTunnelingInfo)
                        continue
                    }
                    if (proxyTunnelingInfo.displayIndex >= 0) {
                        proxyTunnelingInfoListWithDisplayOrder.add(proxyTunnelingInfo)
                    } else {
                        proxyTunnelingInfoList.add(proxyTunnelingInfo)
                    }
                    continue
                }
                proxyTunnelingInfoList.add(proxyTunnelingInfo)
            }
        }
        val tunnelingInfoList = ArrayList<TunnelingInfo>().apply {
            add(TunnelingInfo(1, getString(R.string.tunneling_header_all_app)))
            // 选择应用的列表也是按时间倒序排列的
            if (sortedSelectedAppList.isEmpty()) {
                // With nothing selected, a single row of kind 3 stands in for the selected
                // section.
                add(TunnelingInfo(3))
            } else {
                add(
                    TunnelingInfo(
                        1,
                        getString(R.string.tunneling_fixed_header),
                        faqUrl = "https://www.vpnapp.example/help/what-is-app-mode-and-how-do-I-use-it.html"
                    )
                )
                if (firstLoad) {
                    applyProxyToApps()
                }
                // This fills each selected line's label (the shown IP) from the cached public-IP
                // lookup for its TLS proxy's ip and port. Lines with no cached proxy or no cached
                // lookup keep their label unchanged.
                sortedSelectedAppList.forEach {
                    val proxyLine = it.proxyLine ?: return@forEach
                    (VpnManager.connectedTlsProxyCache[proxyLine.id] ?: return@forEach).let { tlsProxy ->
                        AppSettings.getProxyIpMap()[Pair(tlsProxy.ip, tlsProxy.port)]?.let { publicIpResponse ->
                            proxyLine.label = publicIpResponse.publicIp
                        }
                    }
                }
                // Copies each field positionally. A new field in these models must be added both
                // here and in toSelectedAppInfo.
                addAll(
                    sortedSelectedAppList.map {
                        TunnelingInfo(
                            4,
                            proxyTunnelingInfo = ProxyTunnelingInfo(
                                it.key,
                                it.tunnelingType,
                                it.appInfo,
                                it.proxyLine,
                                it.sort,
                                it.addedTime,
                                it.multipathTunnelingId,
                                it.multipathTunnelingName,
                                it.vpnRules,
                                it.cdnRules,
                                it.icon,
                                it.limitedFree,
                                it.limitedFreePriority,
                                it.displayIndex,
                                it.isWebsiteApp,
                                it.websiteUrl
                            )
                        )
                    }
                )
            }
            // False when the config has no value yet or its website id list is empty.
            val hasWebsiteAppIds =
                SelectedAppRepository.configLiveData.value?.websiteAppIds?.isNotEmpty() ?: false
            // The second header appears only if some row follows it. It carries the help link only
            // when nothing is selected, because the header that otherwise carries it is then
            // absent.
            if (limitFreeTunnelingInfoList.isNotEmpty() || proxyTunnelingInfoList.isNotEmpty() ||
                proxyTunnelingInfoListWithDisplayOrder.isNotEmpty() || hasWebsiteAppIds
            ) {
                add(
                    TunnelingInfo(
                        1,
                        getString(2131886139),
                        faqUrl = if (sortedSelectedAppList.isEmpty()) {
                            "https://www.vpnapp.example/help/what-is-app-mode-and-how-do-I-use-it.html"
                        } else {
                            null
                        }
                    )
                )
            }
            if (hasWebsiteAppIds) {
                // First website app id that is not selected yet
                val appId = SelectedAppRepository.configLiveData.value?.websiteAppIds
                    ?.firstOrNull { !selectedAppIdList.contains(it) }
                    ?: run {
                        Logger.w("UI", "WebsiteUtils:run out of app id ${SelectedAppRepository.configLiveData.value?.websiteAppIds},selected: $selectedAppIdList")
                        // The website row is still added below, with an empty key, after this
                        // warning is logged.
                        null
                    }
                // Added before any candidate rows, so the website row sits directly under the
                // second header.
                add(
                    TunnelingInfo(
                        7,
                        proxyTunnelingInfo = ProxyTunnelingInfo(
                            key = appId ?: "",
                            tunnelingType = 1,
                            proxyLine = null,
                            addedTime = System.currentTimeMillis(),
                            isWebsiteApp = true,
                            websiteUrl = null
                        )
                    )
                )
            }
        }

        // Taken once, so both candidate groups are sorted under the same settings.
        val comparator: ProxyTunnelingInfoComparator = ProxyTunnelingInfo.ProxyTunnelingInfoConfig.getSettingsSnapshot()
        // Counts every row so far, including headers, selected rows and the website row. This
        // count is the base for display offsets: header, kind-3 row, header and website row give
        // 4.
        val selectedAppListSize = tunnelingInfoList.size

        if (limitFreeTunnelingInfoList.isNotEmpty()) {
            val tempLimitFreeTunnelingInfoList =
                limitFreeTunnelingInfoList.sortedWith(comparator)
            for (proxyTunnelingInfo in tempLimitFreeTunnelingInfoList) {
                tunnelingInfoList.add(TunnelingInfo(4, proxyTunnelingInfo = proxyTunnelingInfo))
            }
        }
        for (proxyTunnelingInfo in proxyTunnelingInfoList.sortedWith(comparator)) {
            tunnelingInfoList.add(TunnelingInfo(4, proxyTunnelingInfo = proxyTunnelingInfo))
        }
        // Entries with a display index are placed at that offset behind the leading entries
        if (proxyTunnelingInfoListWithDisplayOrder.isNotEmpty()) {
            if (proxyTunnelingInfoListWithDisplayOrder.size > 1) {
                // Ascending order lets each insert count earlier inserted rows. With base 4,
                // indexes 0 and 2 land at 4 and then at 6, which is two rows after the first.
                proxyTunnelingInfoListWithDisplayOrder.sortWith(ProxyPriorityComparator())
            }
            for (proxyTunnelingInfo in proxyTunnelingInfoListWithDisplayOrder) {
                val position = proxyTunnelingInfo.displayIndex + selectedAppListSize
                // ArrayList.add(index, row) throws when index is greater than size, so an offset
                // past the end is appended instead.
                if (position <= tunnelingInfoList.size) {
                    tunnelingInfoList.add(
                        position,
                        TunnelingInfo(4, proxyTunnelingInfo = proxyTunnelingInfo)
                    )
                } else {
                    tunnelingInfoList.add(
                        tunnelingInfoList.size,
                        TunnelingInfo(4, proxyTunnelingInfo = proxyTunnelingInfo)
                    )
                }
            }
        }
        // Always the last row, whatever the groups contain.
        tunnelingInfoList.add(TunnelingInfo(5))
        this.firstLoad = false

        withMainContext {
            this@MultipathTunnelingActivity.updateAdapterList(tunnelingInfoList)
        }
    }


    private suspend fun updateAdapterList(tunnelingInfoList: ArrayList<TunnelingInfo>) {
        // toList hands the adapter a copy, so later changes to the built ArrayList cannot alter a
        // list it is diffing.
        this.adapter.submitList(
            tunnelingInfoList.toList()
        )
    }

    /**
     * Calls must alternate, starting with true. The field keeps only the latest listener, and
     * calling false first reads the uninitialized lateinit field, which throws.
     */
    fun setAppInstallListening(flag: Boolean) {
        if (flag) {
            val listener = AppInstallListener(this)
            this.appInstallStateListener = listener
            AppManager.callbacks.add(listener)
            return
        }
        AppManager.callbacks.remove(this.appInstallStateListener)
    }

    fun showBubble(itemBinding: DetailCardBinding, index: Int) {
        // Once this preference is true the bubble is never shown.
        if (AppPreferences.getPreferences().getBoolean("show_multipath_tunneling_bubble", false)) {
            return
        }
        val anchorView = itemBinding.iconRight
        val bubbleTipRunnable = BubbleTipRunnable(itemBinding, this, index)
        val itemAnimator = binding.recycler.itemAnimator
        // Waits twice the animator's move duration, or 500 ms when the recycler has no animator,
        // before running the tip on the anchor view.
        anchorView.postDelayed(bubbleTipRunnable, (itemAnimator?.moveDuration ?: 250L) * 2)
    }

    class DeleteAllDialogCoroutine {
        suspend fun run() {
            // Removes every row from the selected-app table.
            AppDatabase.instance.selectedAppInfoDao().deleteAll()
        }
    }

    class DeleteDialogCoroutine(private val info: ProxyTunnelingInfo) {
        suspend fun run() {
            // Inserts the entry, converted to a SelectedAppInfo, into the selected-app table.
            AppDatabase.instance.selectedAppInfoDao().insert(info.toSelectedAppInfo())
        }
    }

    class SearchAppCoroutine(private val info: ProxyTunnelingInfo) {
        suspend fun run() {
            // Same insert as DeleteDialogCoroutine, run for the search result.
            AppDatabase.instance.selectedAppInfoDao().insert(info.toSelectedAppInfo())
        }
    }

    class ShowBubbleCoroutine(private val activity: MultipathTunnelingActivity) {
        suspend fun run() {
            // Hides the title text after a two-second suspend; cancelling the coroutine before
            // then leaves the title visible.
            delay(2000)
            activity.binding.titleText.visibility = View.GONE
        }
    }
}

/**
 * Positional copy into the SelectedAppInfo constructor. The argument order must match its
 * parameters, and it mirrors the copy made in the rebuild.
 */
private fun ProxyTunnelingInfo.toSelectedAppInfo(): SelectedAppInfo {
    return SelectedAppInfo(
        key,
        tunnelingType,
        appInfo,
        proxyLine,
        sort,
        addedTime,
        multipathTunnelingId,
        multipathTunnelingName,
        vpnRules,
        cdnRules,
        icon,
        limitedFree,
        limitedFreePriority,
        displayIndex,
        isWebsiteApp,
        websiteUrl
    )
}
