/*
 * Lets the user pick a proxy line for one tunneled app, or with no tunneled app in the special
 * modes 82, 240 and 39, and returns the choice to the caller through LocationContract. onCreate
 * reads the ContractInput, builds six adapters joined in one ConcatAdapter (recent, recommended
 * and all lines, each under a header), and attaches LiveData sources from the database and from
 * speed tests. loadCollections fetches the line collections, and updateLocationLists redraws all
 * three sections from them and the recent-location records. selectLine records the choice, saves
 * it in the background, logs analytics and finishes with the result. A fission reward event can
 * complete a pending selection the same way.
 */
package com.jalvevio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.core.view.MenuProvider
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.jalvenex.model.PingResult
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import subscription.UserSession
import app.games.list.LocationGroupAdapter
import app.games.list.ExpandableLocationAdapter
import app.games.list.LocationAdapter2
import app.games.list.SectionAdapter
import app.analytics.LocationPageExposeEvent
import app.analytics.SignEvent
import app.analytics.WhitelistTunnelResultEvent
import app.network.SignedRequest
import app.ui.text.CoroutineLauncher
import app.analytics4.AnalyticsLogger
import app.analytics4.AttributionTracker
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.RecentLocationsInfo
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.network.response.VpnConfigAppCollectionResponse
import com.jalvevio.widget.FixedLinearLayoutManager
import com.jalvevio.widget.LoadingView
import app.network.Resource
import app.ui.binding.LoadingRecyclerBinding
import app.device.EventDispatcher
import app.event2.ConnectedEvent
import app.multipath.ui.ActivityLambda
import app.multipath.ui.ActivityResultHandler2
import app.multipath.ui.LocationSelectHandler
import app.multipath.ui.UiUpdateTask
import app.host.HostConfig
import app.http.RequestParam
import http.RequestQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import app.feedback.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.subscription.AppConfig
import app.subscription.AppModeFlags
import app.subscription.AppCollectionCallback
import app.ui.callbacks.InfoDialogRequest
import app.boost.core.BackgroundTaskRunnable
import app.analytics2.EventLogger
import app.multipath.ui.VpnConfigFetcher
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.network2.AppContext
import app.network2.AppPreferences
import androidx.lifecycle.MediatorLiveData
import app.multipath.ui.LocationListUpdater
import kotlin.jvm.internal.Ref
import app.network2.FissionHelper
import app.network2.FloatHolder
import app.network2.MmkvStore
import app.network2.SpeedTestHelper
import app.vpn.RecentProxyMatcher

/**
 * Expects a ContractInput extra under "arg_contract_input"; without one, mode stays 82 and the
 * page behaves as in a special mode.
 */
class SelectLocationActivity : SafeShellActivity() {
    companion object {
        const val UNSET_MODE: Int = 0
    }

    /**
     * Built by hand in onCreate from the inflated layout; onCreate throws before assigning it if
     * either child view is missing.
     */
    lateinit var binding: LoadingRecyclerBinding

    lateinit var recentLocationHeaderAdapter: SectionAdapter
    lateinit var recentLocationExpandAdapter: ExpandableLocationAdapter
    lateinit var recentLocationAdapter: LocationAdapter2

    lateinit var recommendLocationHeaderAdapter: SectionAdapter
    lateinit var recommendLocationAdapter: LocationAdapter2

    lateinit var allLocationHeaderAdapter: SectionAdapter
    lateinit var allLocationAdapter: LocationGroupAdapter

    /**
     * Line marked as selected when the lists are drawn; outside special modes onCreate takes it
     * from tunnelingInfo instead of the contract's line, and selectLine overwrites it with the
     * chosen line.
     */
    var initialLine: ProxyLine? = null

    /**
     * Defaults to 82, one of the special modes, so a launch without a ContractInput is treated as
     * special; modes 27 and 18 change analytics and saving in selectLine.
     */
    var mode: Int = 82
    /**
     * The tunneled app in non-special modes; selectLine sets its proxyLine and returns it in the
     * result.
     */
    var tunnelingInfo: ProxyTunnelingInfo? = null
    var firstLoad = true

    /**
     * Latest state from the loadCollections source, null until the first emission; showLoading
     * treats null as loading, while the recent-location observer and the speed-test check in
     * updateLocationLists treat it as not loading.
     */
    var collectionsState: Resource<List<ProxyCollection>>? = null
    var pendingJob: Job? = null

    var startTimeMillis: Long = SystemClock.elapsedRealtime()

    /**
     * Registered only in non-special modes, so reading it in a special mode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subscriptionLauncher: ActivityResultLauncher<SubscriptionActivity.ContractInput>

    /**
     * writeToParcel writes mode, line and tunnelingInfo in that order, and CREATOR must read them
     * back in the same order or fields shift into each other.
     */
    class ContractInput(
        val mode: Int,
        val line: ProxyLine?,
        val tunnelingInfo: ProxyTunnelingInfo?,
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ContractInput> =
                object : Parcelable.Creator<ContractInput> {
                    // Both nested objects are read with this class's loader; a null written by
                    // writeParcelable comes back as null.
                    override fun createFromParcel(parcel: Parcel): ContractInput {
                        return ContractInput(
                            parcel.readInt(),
                            parcel.readParcelable<ProxyLine>(ContractInput::class.java.classLoader),
                            parcel.readParcelable<ProxyTunnelingInfo>(ContractInput::class.java.classLoader)
                        )
                    }

                    override fun newArray(size: Int): Array<ContractInput?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.mode)
            dest.writeParcelable(this.line, flags)
            dest.writeParcelable(this.tunnelingInfo, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Reply stored under "arg_contract_result": special modes fill only line, tunneled-app modes
     * only tunnelingInfo.
     */
    class Result(val line: ProxyLine? = null, val tunnelingInfo: ProxyTunnelingInfo? = null) :
        Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(this.line, flags)
            dest.writeParcelable(this.tunnelingInfo, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                // Field order mirrors writeToParcel: line first, then tunnelingInfo.
                override fun createFromParcel(parcel: Parcel): Result {
                    return Result(
                        parcel.readParcelable<ProxyLine>(Result::class.java.classLoader),
                        parcel.readParcelable<ProxyTunnelingInfo>(Result::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The input travels as a Parcelable extra, and the reply is read with IntentCompat so the
     * typed lookup works on old and new API levels.
     */
    class LocationContract : ActivityResultContract<ContractInput, Result?>() {
        override fun createIntent(context: Context, input: ContractInput): Intent {
            return Intent(
                context,
                SelectLocationActivity::class.java
            ).putExtra("arg_contract_input", input)
        }

        /**
         * -1 is RESULT_OK, which selectLine sets; back navigation gives a non-OK code and so null,
         * as does an OK reply without the extra, which happens when a non-special selection has no
         * tunnelingInfo.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result? {
            return if (resultCode != -1 || intent == null) null else IntentCompat.getParcelableExtra(
                intent,
                "arg_contract_result",
                Result::class.java
            )
        }
    }

    /**
     * 检查是否是特殊模式
     */
    val isSpecialMode: Boolean
        get() = mode == 82 || mode == 240 || mode == 39

    /**
     * All setup sits inside the two view checks; if either view is missing, control falls through
     * to the exception at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_select_location, null, false)
        // Holds the ID being looked up so the final exception names the lookup that failed:
        // loading_view first, then recycler_view.
        var missingId = R.id.loading_view
        val loadingView = ViewBindings.findChildViewById<LoadingView>(
            root,
            R.id.loading_view
        )
        if (loadingView != null) {
            missingId = R.id.recycler_view
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recycler_view)
            if (recyclerView != null) {
                // The layout's root must be a ConstraintLayout, or this cast throws
                // ClassCastException.
                val layout = root as ConstraintLayout
                this.binding = LoadingRecyclerBinding(layout, loadingView, recyclerView)
                this.setContentView(layout)

                val contract = IntentCompat.getParcelableExtra(
                    intent,
                    "arg_contract_input",
                    ContractInput::class.java
                )
                // A missing extra leaves mode at 82 and initialLine null.
                contract?.let {
                    this.initialLine = it.line
                    this.mode = it.mode
                    // Example: input line A with a tunnelingInfo whose proxyLine is B marks B as
                    // selected; a null tunnelingInfo leaves initialLine null even if the contract
                    // carried a line.
                    if (!isSpecialMode) {
                        val info = it.tunnelingInfo
                        tunnelingInfo = info
                        this.initialLine = info?.proxyLine
                    }
                }

                this.addMenuProvider(
                    // The page adds no items; the home (up) item goes back like the toolbar arrow.
                    object : MenuProvider {
                        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

                        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                            if (menuItem.itemId != android.R.id.home) return false
                            onBackPressedDispatcher.onBackPressed()
                            return true
                        }
                    }
                )

                // registerForActivityResult must be called before the activity is started, which
                // is why it runs here in onCreate and not on demand.
                if (!isSpecialMode) {
                    // 使用订阅合同注册
                    subscriptionLauncher = registerForActivityResult(
                        SubscriptionActivity.SubscriptionResultContract(), ActivityResultHandler2(
                            this, 1
                        )
                    )
                }

                // Mode 39 is handed to the list adapters as a flag of its own, beside the
                // special-mode flag.
                val isLineSettingMode = mode == 39
                val isSpecialMode2: Boolean = isSpecialMode

                // 设置副标题
                if (!isSpecialMode2) {
                    // Puts the tunneled app's name into the for_this_app text; with no
                    // tunnelingInfo an empty name is used.
                    val subtitle = String.format(
                        getString(R.string.for_this_app),
                        *arrayOf<Any?>(tunnelingInfo?.getTunnelingName() ?: "")
                    )
                    setSubtitleText(subtitle)
                } else {
                    setSubtitleRes(R.string.location_this_device)
                }


                // 检查是否是高级用户
                // True when a line that is not limited-free needs VIP first, i.e. for a user without VIP.
                val isProUser =
                    if (isSpecialMode2) false else !UserSession.getInstance().isVip()
                // 创建位置点击处理器
                val recentTrackCategory = "recent"
                // The recent and recommended handlers differ only in the boolean and the category
                // string; all three click handlers get the same isProUser value.
                val recentLocationHandler = LocationSelectHandler(
                    this,
                    false,
                    recentTrackCategory,
                    isProUser
                )
                val recommendedTrackCategory = "recommended"
                val recommendedLocationHandler =
                    LocationSelectHandler(
                        this,
                        true,
                        recommendedTrackCategory,
                        isProUser
                    )
                // 计算像素偏移量
                val pixelOffset =
                    resources.getDimensionPixelSize(R.dimen.item_layout_padding).toFloat()
                // One holder shared by the recent and recommended adapters, carrying the item
                // padding in pixels.
                val pixelOffsetHolder = FloatHolder(pixelOffset)

                // 设置列表适配器
                this.recentLocationHeaderAdapter =
                    SectionAdapter(0, false)
                this.recentLocationAdapter = LocationAdapter2(
                    isSpecialMode2,
                    isLineSettingMode,
                    true,
                    recentLocationHandler,
                    pixelOffsetHolder
                )
                // The ConcatAdapter holds this wrapper, not recentLocationAdapter itself, so the
                // header's toggle can collapse and expand the recent rows.
                this.recentLocationExpandAdapter = ExpandableLocationAdapter(
                    this.recentLocationAdapter
                )
                // The header's toggle opens or closes the recent list with an animation; the page
                // opens the list in the state the user left it.
                this.recentLocationHeaderAdapter.pathHandler = { expanded ->
                    MmkvStore.getGroup("safeshell_ui_group").putBoolean("expand_recent_location", expanded)
                    this.recentLocationExpandAdapter.expanded = expanded
                    this.recentLocationExpandAdapter.animateNext = true
                    this.recentLocationExpandAdapter.notifyDataSetChanged()
                }
                this.recommendLocationHeaderAdapter =
                    SectionAdapter(1, true)

                this.recommendLocationAdapter = LocationAdapter2(
                    isSpecialMode2,
                    isLineSettingMode,
                    true,
                    recommendedLocationHandler,
                    pixelOffsetHolder
                )
                this.allLocationHeaderAdapter =
                    SectionAdapter(2, true)
                val locationClickHandler = ActivityLambda(
                    this,
                    isProUser,
                    1
                )
                // Last in the ConcatAdapter, after the recent and recommended sections; its clicks
                // go through ActivityLambda and it gets no pixel offset.
                this.allLocationAdapter = LocationGroupAdapter(
                    isSpecialMode2,
                    isLineSettingMode,
                    locationClickHandler
                )
                // 设置RecyclerView
                this.binding.recyclerList.adapter =
                    ConcatAdapter(
                        this.recentLocationHeaderAdapter,
                        this.recentLocationExpandAdapter,
                        this.recommendLocationHeaderAdapter,
                        this.recommendLocationAdapter,
                        this.allLocationHeaderAdapter,
                        this.allLocationAdapter
                    )
                // Change animations are off and add, remove and move take no time, so per-row
                // notifyItemChanged calls from pings and repeated list submissions redraw in place
                // without crossfades or sliding rows.
                this.binding.recyclerList.run {
                    layoutManager = FixedLinearLayoutManager(context)
                    (itemAnimator as? SimpleItemAnimator)?.apply {
                        supportsChangeAnimations = false
                        removeDuration = 0
                        addDuration = 0
                        moveDuration = 0
                    }
                }

                // 设置加载视图点击事件
                this.binding.loadingView.setRetryListener(true) { loadCollections() }

                // 加载数据
                startTimeMillis = SystemClock.elapsedRealtime()

                // Multipath tunnels are drawn from two database sources through a mediator; every
                // other case uses the global-mode recent list plus collectionsState.
                if (!isSpecialMode && tunnelingInfo != null && tunnelingInfo?.multipathTunnelingId != null) {
                    val tunnelId = tunnelingInfo?.getTunnelingId() ?: ""
                    val lineSelectLiveData = MediatorLiveData<Unit>()

                    @Suppress("UNCHECKED_CAST")
                    val selectedAppInfoSource = AppDatabase.instance.recentLocationsDao()
                        .getByTypeAndName(3, tunnelId) as LiveData<List<Any>>

                    @Suppress("UNCHECKED_CAST")
                    val appModeAppInfoSource = AppDatabase.instance.proxyCollectionDao()
                        .getByNameLiveData(tunnelId) as LiveData<List<Any>>

                    // Both lists are needed; LocationListUpdater redraws the lists with them.
                    val updater = LocationListUpdater(this, Ref.BooleanRef())
                    // Runs on an emission from either source; nothing is drawn until both have
                    // delivered a value, and after that each change redraws with the latest of
                    // both.
                    val onEither = Observer<Any?> {
                        val recentLocations = selectedAppInfoSource.value
                        val collections = appModeAppInfoSource.value
                        if (recentLocations != null && collections != null) {
                            updater(recentLocations, collections)
                        }
                    }
                    lineSelectLiveData.addSource(selectedAppInfoSource, onEither)
                    lineSelectLiveData.addSource(appModeAppInfoSource, onEither)
                    // MediatorLiveData subscribes to its sources only while it has an active
                    // observer, so this no-op observer is what makes onEither run, for as long as
                    // the activity lives.
                    lineSelectLiveData.observe(this) { }
                } else {
                    // Recent records of type 6 under a fixed global-mode name; the list is also
                    // kept in lastRecentLocations so a later SUCCESS in loadCollections can redraw
                    // with it.
                    @Suppress("UNCHECKED_CAST")
                    (AppDatabase.instance.recentLocationsDao()
                        .getByTypeAndName(6, "safeshell_global_mode_tunneling_id") as LiveData<List<RecentLocationsInfo>>).observe(
                        this
                    ) { recentLocations ->
                        lastRecentLocations = recentLocations
                        // An empty list during loading is ignored so the screen does not flash an
                        // empty state.
                        if (!recentLocations.isEmpty() || collectionsState?.status != Resource.ConnectionStatus.LOADING) {
                            // Example: while collectionsState is still null the condition holds
                            // and the lists are drawn with empty collections; once SUCCESS
                            // arrives, loadCollections redraws with its data.
                            updateLocationLists(recentLocations, collectionsState?.data ?: emptyList())
                        }
                    }

                    val comment = "global"
                    // The exposure event is logged only in this branch, with "global" for both
                    // text fields.
                    EventLogger.trackEvent(
                        LocationPageExposeEvent(
                            mode,
                            comment,
                            comment
                        )
                    )
                }

                val speedTestResultsLiveData = SpeedTestHelper.resultsLiveData
                val dispatcher = EventDispatcher(7, this)
                // Both speed-test feeds are observed with the activity as owner, so they stop
                // delivering when it is destroyed.
                speedTestResultsLiveData.observe(this) { dispatcher(it) }

                val applicationRequestLiveData = SpeedTestHelper.requestLiveData
                // Each arriving ping grades the lines of its endpoint at once, before the whole
                // test ends; a row is redrawn only if one of its lines changed.
                val alertDialogRequest: (PingResult) -> Unit = { pingResult ->
                    allLocationAdapter.currentList.forEachIndexed { i, s ->
                        var isUpdate = false
                        // A row is matched by ip and port, and its state is copied from
                        // SpeedTestHelper.pingMap; a ping with no map entry leaves the line as it
                        // was. Example: a row with two lines on the pinged endpoint updates both
                        // and is redrawn once.
                        s.lines.forEach { line ->
                            if (line.speedTest.ip == pingResult.ip && line.speedTest.port == pingResult.port) {
                                SpeedTestHelper.pingMap[line.speedTest.ip to line.speedTest.port]?.let {
                                    line.speedTest.state = it
                                    isUpdate = true
                                }
                            }
                        }
                        if (isUpdate) {
                            allLocationAdapter.notifyItemChanged(i)
                        }
                    }
                }
                // The lambda reads allLocationAdapter.currentList, so pings that arrive before the
                // first submitList change nothing.
                applicationRequestLiveData.observe(this, Observer(alertDialogRequest))

                // Loading starts only after every adapter and observer is in place, so the first
                // emission finds them ready.
                this.loadCollections()
                return
            }
        }

        // Reached only when a findChildViewById returned null; getResourceName turns missingId
        // into its resource name for the message.
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    /**
     * Starts the collection load, or restarts it from the loading view's retry. Special modes use
     * the global config source; otherwise a signed request for the tunneled app's collections is
     * queued, and AppCollectionCallback posts its result into a new MutableLiveData.
     */
    fun loadCollections() {
        val modePageAppInfoData: LiveData<Resource<List<ProxyCollection>>>
        if (isSpecialMode) {
            modePageAppInfoData = AppModeFlags.fetchGlobalConfig()
        } else {
            // With no tunnelingInfo the app_id sent is empty.
            val appId = tunnelingInfo?.getTunnelingId() ?: ""
            val fetchAppCollectionUseCase = MutableLiveData<Resource<List<ProxyCollection>>>()
            val context = AppContext.getContextOrFallback()

            val requestQueue = RequestQueue.getInstance(context)
            val listener = AppCollectionCallback(
                appId,
                fetchAppCollectionUseCase
            )
            // The host is read from HostConfig on each call, so a changed current host applies to
            // the next retry.
            val safeShellApiUrl = "https://" + HostConfig.currentHost.host +
                "/a/v1/vpn/config/app/collection"
            val requestParams =
                arrayOf(RequestParam("app_id", appId))
            val request =
                // A subclass fixes the reply type that SignedRequest.parseData reads from the superclass.
                object : SignedRequest<VpnConfigAppCollectionResponse>(0, safeShellApiUrl, requestParams, null, listener, true) {}
            requestQueue.add(request)

            // 显示加载状态
            fetchAppCollectionUseCase.value = Resource(null, Resource.ConnectionStatus.LOADING, "Loading")

            // LOADING is set before observe is attached; LiveData hands the latest value to a new
            // observer, so the page shows loading at once.
            modePageAppInfoData = fetchAppCollectionUseCase
        }
        modePageAppInfoData.observe(this) { state ->
            // The state is stored before branching so later checks can see whether loading is in
            // progress; ERROR and the last status both start the config fetch.
            collectionsState = state
            when (state.status) {
                // showLoading sees collectionsState already set to this LOADING state, so the full
                // loading view appears.
                Resource.ConnectionStatus.LOADING -> showLoading(true)
                // In the multipath case the mediator from onCreate draws the lists, so SUCCESS
                // here only clears the loading view.
                Resource.ConnectionStatus.SUCCESS -> {
                    showLoading(false)
                    binding.loadingView.hideAll()
                    // Outside the multipath case the lists are drawn from these collections and the last recent list.
                    if (isSpecialMode || tunnelingInfo?.multipathTunnelingId == null) updateLocationLists(lastRecentLocations, state.data ?: emptyList())
                }
                else -> lifecycleScope.launch { VpnConfigFetcher(this@SelectLocationActivity).fetch() }
            }
        }
    }

    /**
     * 更新位置列表
     */
    fun updateLocationLists(
        recentLocations: List<RecentLocationsInfo>,
        collections: List<ProxyCollection>
    ) {
        // 标记当前选中的位置
        for (collection in collections) {
            // Marks the first line in each collection whose id equals initialLine's id; if the
            // same id appears in two collections, both lines are marked.
            val map = collection.lines
            var selectedLocation: ProxyLine? = null

            for (location in map) {
                if (location.id == this.initialLine?.id) {
                    selectedLocation = location
                    break
                }
            }

            selectedLocation?.isSelect = true
        }

        // 更新最近位置列表
        if (recentLocations.isNotEmpty()) {
            val recentList =
                RecentProxyMatcher.matchRecentProxies(collections, recentLocations)
            // 检查是否需要展开最近位置
            val safeshellUiGroup =
                MmkvStore.getGroup("safeshell_ui_group")
            // Defaults to expanded when the user has never toggled; the header's pathHandler
            // writes the same key.
            val expandRecentLocation =
                safeshellUiGroup.getBoolean("expand_recent_location", true)

            // UiUpdateTask is given the saved expand state and the same list that is submitted.
            this.recentLocationAdapter.submitList(
                recentList,
                UiUpdateTask(this, expandRecentLocation, recentList, 1)
            )
        }

        // 更新推荐位置列表
        val recommendedLocations = HashMap<Int?, ProxyLine>()
        // One recommended line per recommendGroup, and the first collection wins; AD_FREE is never
        // a source. Example: A's limited-free recommended line in group 1 and B's recommended line
        // in group 1 leave only A's. A collection with a limited-free recommended line never falls
        // back to its plain one, even when that group is already taken.
        for (collection in collections) {
            if (collection.name == "AD_FREE") continue

            // 首先查找限时免费的推荐位置
            val proxyLine =
                collection.lines.firstOrNull { it.limitedFree && it.isRecommended }

            if (proxyLine != null) {
                val recommendGroup = proxyLine.recommendGroup
                if (!recommendedLocations.containsKey(recommendGroup)) {
                    recommendedLocations[recommendGroup] = proxyLine
                }
            } else {
                // 查找普通推荐位置
                val proxyLine =
                    collection.lines.firstOrNull { it.isRecommended }
                if (proxyLine != null) {
                    val recommendGroup = proxyLine.recommendGroup
                    if (!recommendedLocations.containsKey(recommendGroup)) {
                        recommendedLocations[recommendGroup] = proxyLine
                    }
                }
            }
        }

        // No recommendations submits null, which clears the section.
        if (recommendedLocations.isEmpty()) {
            val bgRunnable = BackgroundTaskRunnable(7, this)
            this.recommendLocationAdapter.submitList(null, bgRunnable)
        } else {
            // Any previous job is cancelled and dropped before the new list goes in.
            this.pendingJob?.cancel(null)
            this.pendingJob = null

            // compareBy puts false before true and a null key first. Example for a user without
            // VIP: a limited-free line in group 2 sorts before a plain line in group 1; for a VIP
            // user the first key is always false, so only the group order counts.
            val sortedLocations = recommendedLocations.values
                .sortedWith(
                    // Users without VIP see the limited-free lines first; then by recommend group.
                    compareBy<ProxyLine>({ !UserSession.getInstance().isVip() && !it.limitedFree }, { it.recommendGroup })
                )

            // Once the list is committed the header's spinner is hidden, as for an empty list.
            val uiTask = BackgroundTaskRunnable(7, this)
            this.recommendLocationAdapter.submitList(sortedLocations, uiTask)
        }

        // 更新所有位置列表
        this.allLocationAdapter.submitList(collections)

        // 显示加载状态
        this.showLoading(false)

        // 执行速度测试
        if (this.collectionsState?.isLoading != true && !collections.isEmpty()) {
            // Skipped while the state is still loading or when there is nothing to test; a null
            // collectionsState counts as not loading.
            SpeedTestHelper.startSpeedTestFromCollection(collections)
        }
    }

    /**
     * 选择线路
     * @param line 选择的线路
     * @param isRecommend 是否是推荐线路
     * @param source 来源
     */
    fun selectLine(line: ProxyLine, isRecommend: Boolean, source: String?) {
        // Cleared first so a later fission event cannot select the same pending line again.
        this.pendingLine = null
        this.initialLine = line

        val result = Intent()
        if (this.isSpecialMode) {
            // GlobalScope lets the save outlive this activity, which finishes at the end of this
            // method.
            val scope = GlobalScope
            CoroutineLauncher.launch(scope) {
                // 保存线路到偏好设置
                AppPreferences.saveGenericProxyLine(line)
            }
            result.putExtra("arg_contract_result", Result(line = line))
        } else { // 分流模式下更新分流信息
            val info = tunnelingInfo
            if (info != null) {
                // Computed before proxyLine is overwritten below. Example: old id 5 and new id 5
                // log nothing; no old line logs 86 and sets addedTime; old id 5 and new id 7 log
                // 87.
                val sameLine = info.proxyLine?.id == line.id
                if (info.proxyLine == null) { // 添加线路
                    // 更新添加时间
                    info.addedTime = System.currentTimeMillis()
                    // 上报事件
                    EventLogger.trackEvent(
                        WhitelistTunnelResultEvent(
                            86,
                            info.getTunnelingName(),
                            line.name
                        )
                    )
                } else if (!sameLine) { // 切换线路
                    // 上报事件
                    EventLogger.trackEvent(
                        WhitelistTunnelResultEvent(
                            87,
                            info.getTunnelingName(),
                            line.name
                        )
                    )
                }

                // proxyLine is set on the tunnelingInfo object itself, and that object is what the
                // result carries.
                info.proxyLine = line // 更新线路
                result.putExtra("arg_contract_result", Result(tunnelingInfo = info))

                // 保存分流信息
                if (this.mode != 27) {
                    val scope = GlobalScope

                    // The copy lists the fields one by one on an IO coroutine, so a field left out
                    // here does not reach saveSelectedApp.
                    CoroutineLauncher.launchIo(scope) {
                        val selectedAppInfo = SelectedAppInfo(
                            info.key,
                            info.tunnelingType,
                            info.appInfo,
                            info.proxyLine,
                            info.sort,
                            info.addedTime,
                            info.multipathTunnelingId,
                            info.multipathTunnelingName,
                            info.vpnRules,
                            info.cdnRules,
                            info.icon,
                            info.limitedFree,
                            info.limitedFreePriority,
                            info.displayIndex,
                            info.isWebsiteApp,
                            info.websiteUrl
                        )
                        AppConfig.saveSelectedApp(selectedAppInfo)
                    }
                }
            }
        }

        // 上报事件
        EventLogger.trackEvent(
            SignEvent(
                mode,
                "line_select",
                ProxyLine.getShortName(line),
                line.name,
                tunnelingInfo?.getTunnelingName(),
                isRecommend,
                source
            )
        )

        // Modes 240 and 39 log neither of these attribution events.
        if (mode == 27 || mode == 18) {
            AttributionTracker.trackEvent("app_mode_select_app")
            AnalyticsLogger.logEvent("app_mode_select_app", null)
            Logger.info("AD", "record event:" + "app_mode_select_app")
        } else if (mode == 82) {
            AttributionTracker.trackEvent("global_mode_select_app")
            AnalyticsLogger.logEvent("global_mode_select_app", null)
            Logger.info("AD", "record event:" + "global_mode_select_app")
        }

        // 返回结果
        this.setResult(-1, result)
        // finish follows setResult so the launcher's parseResult receives -1 and the extra.
        this.finish()
    }


    /**
     * showLoading(true) always flags the recommended header, but the full loading view appears
     * only while collectionsState is null or loading; otherwise it falls through to hideAll.
     * Example: after SUCCESS, showLoading(true) flags the header and hides the view.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            this.recommendLocationHeaderAdapter.needUi = true
            this.recommendLocationHeaderAdapter.notifyDataSetChanged()

            val status = this.collectionsState
            if (status == null || status.isLoading) {
                this.binding.loadingView.showLoading()
                return
            }
        }
        this.binding.loadingView.hideAll()
    }


    /**
     * Called on the main thread by EventBus; only a set flag triggers the row notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: ConnectedEvent) {
        if (event.flag) {
            this.recommendLocationAdapter.notifyItemChanged(this.recommendLocationAdapter.itemCount)
            this.allLocationAdapter.notifyItemChanged(this.allLocationAdapter.itemCount)
        }
    }

    /**
     * 裂变奖励发放时显示提示，并完成待选线路的选择
     *
     * @param event 裂变结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: FissionHelper.FissionResult) {
        // The tip dialog appears only when a limited-time reward was granted and the config has
        // non-empty tip text; it is launched in GlobalScope with a context from AppContext.
        if (event.limitedTimeAwarded) {
            // 显示裂变提示
            val appConfig = AppPreferences.getConfig()
            val fission = appConfig?.fissionTip?.text
            if (!fission.isNullOrEmpty()) {
                val context = AppContext.getContextOrFallback()
                CoroutineLauncher.launch(GlobalScope, InfoDialogRequest(context, fission, true, false, null))
            }
        }

        // A pending line completes only when tunnelingInfo is non-null, otherwise it stays
        // pending; selectLine then finishes the activity.
        val line = this.pendingLine
        if (line != null) {
            tunnelingInfo?.also {
                it.proxyLine = line
                selectLine(line, pendingSelectFlag, pendingSource)
            }
        }
    }

    /**
     * Latest list from the global-mode recent observer; it starts empty, so a SUCCESS that arrives
     * first draws no recent rows until the database emits.
     */
    var lastRecentLocations: List<RecentLocationsInfo> = emptyList()
    /**
     * Line, flag and source held for onUserInfoChangedEvent(FissionResult), which passes them to
     * selectLine.
     */
    var pendingLine: ProxyLine? = null
    var pendingSelectFlag: Boolean = false
    var pendingSource: String? = null
}
