/*
 * Shows the user's selected bypass apps in a RecyclerView and keeps that list in step with the
 * database, app config and app install events. onCreate wires the binding, the toolbar actions,
 * the adapter and the observers. Each database emission replaces selectedApps and starts a refresh
 * coroutine tied to the lifecycle. bypassInfoMap is filled from AppConfig's selected list, and
 * addApp writes into it before saving through AppConfig on a coroutine. The install listener is
 * registered in onCreate and removed in onDestroy, so setAppInstallListening(false) needs an
 * earlier true call.
 */
package com.jalvevio.activity

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import app.device.EventDispatcher
import app.games.list.ProxyListAdapter
import app.multipath.ui.AppInstallListener2
import app.multipath.ui.SearchResultCallback
import app.network.Resource
import app.subscription.AppConfig
import app.subscription.AppModeFlags
import app.subscription.CallbackRouter
import app.feedback2.TaskRunner
import app.multipath.ui.ActionRunner
import app.speedtest.ActionTask
import app.ui.binding.SelectAppBinding
import app.ui.callbacks.MultiActionFunction
import app.ui.shared.BypassDividerDecorator
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.BypassInfo
import com.jalvevio.network.response.VpnConfigAppResponse
import com.jalvevio.utils.AppManager
import com.jalvevio.widget.FixedLinearLayoutManager
import java.util.concurrent.ConcurrentHashMap

class SelectAppActivity : SafeShellActivity() {

    lateinit var binding: SelectAppBinding

    /**
     * Built on first access only, so the comparator object is created once per activity.
     */
    val lazyAppList = lazy<Comparator<BypassInfo>> { SelectAppRefreshCoroutine.BypassInfoComparator() }

    /**
     * Filled from AppConfig's selected list on first access, keyed by each entry's key.
     * associateBy keeps the last entry when keys repeat.
     */
    val bypassInfoMap = lazy {
        ConcurrentHashMap(AppConfig.getSelectedAppList().associateBy { it.key })
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the result API requires.
     */
    private val searchLauncher = registerForActivityResult(
        SearchAppActivity.SearchModeContract(),
        SearchResultCallback(this, 1)
    )

    lateinit var adapter: ProxyListAdapter
    internal lateinit var appInstallStateListener: AppInstallListener2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setNavigationAction(TaskRunner(1, this))
        onFinish(ActionTask(3, this))

        setToolbarTitle(R.string.selected_app_list_text)

        setupToolbar()
        adapter = ProxyListAdapter({ }, { CallbackRouter(2, this).invoke(it) },
            { position, count, holder -> BypassDividerDecorator(1, this).invoke(position, count, holder) }, ActionRunner(2, this)
        )
        binding.run {
            recyclerList.run {
                adapter = this@SelectAppActivity.adapter
                layoutManager = FixedLinearLayoutManager(context)
                (itemAnimator as? SimpleItemAnimator)?.run {
                    supportsChangeAnimations = false
                    changeDuration = 0L
                }
            }
            headerRow.setOnClickHandler {
                // Pairs each of the three header views with its own transitionName, so the search
                // screen can animate them as shared elements.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@SelectAppActivity,
                    androidx.core.util.Pair<View, String>(headerRow, headerRow.transitionName),
                    androidx.core.util.Pair<View, String>(titleText, titleText.transitionName),
                    androidx.core.util.Pair<View, String>(iconImage, iconImage.transitionName)
                )
                // Starts the search screen with input 28 and the scene transition options built
                // above.
                searchLauncher.launch(28, options)
            }
        }

        @Suppress("UNCHECKED_CAST")
        (AppDatabase.instance.bypassInfoDao().getAll() as LiveData<List<BypassInfo>>)
            .observe(this) { selectedList ->
                if (selectedList.isEmpty() && vpnConfigAppSource?.isSuccess() == true) {
                    return@observe
                }
                // Clearing and then adding makes selectedApps mirror the latest emission exactly,
                // with no leftovers from an earlier one.
                selectedApps.clear()
                selectedApps.addAll(selectedList)
                CoroutineLauncher.launchInLifecycle(lifecycleScope) { SelectAppRefreshCoroutine(this@SelectAppActivity).refreshBypassInfo() }
            }

        AppConfig.bypassAppVersion
            .observe(this) { EventDispatcher(6, this)(it) }

        setAppInstallListening(true)

        AppModeFlags.fetchAppConfig().observe(this) { MultiActionFunction(3, this).invoke(it) }

    }

    fun setAppInstallListening(enable: Boolean) {
        if (enable) {
            // Each true call creates a new listener and keeps only that one in the field, so a
            // later false removes only the latest one.
            appInstallStateListener = AppInstallListener2(this)
            AppManager.callbacks.add(appInstallStateListener)
        } else {
            AppManager.callbacks.remove(appInstallStateListener)
        }
    }

    /** Shows the toolbar's end icon as the done button; a tap runs action. */
    private fun onFinish(action: () -> Any?) {
        toolbarBinding.iconImage.setImageResource(R.drawable.vector_checkbox_circle)
        toolbarBinding.iconImage.visibility = View.VISIBLE
        toolbarBinding.iconImage.setOnClickHandler { action() }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so AppManager's callback list no longer refers to
        // this activity.
        setAppInstallListening(false)
        super.onDestroy()
    }

    val selectedApps = arrayListOf<BypassInfo>()

    /**
     * Stays null until assigned elsewhere. The database observer treats null the same as a source
     * that has not succeeded.
     */
    var vpnConfigAppSource: Resource<VpnConfigAppResponse>? = null

    /**
     * Marks the entry selected and stamps it with the current time in milliseconds. It then
     * replaces any map entry with the same key at once, while the save runs later on the lifecycle
     * scope.
     */
    fun addApp(info: BypassInfo) {
        info.isSelected = true
        info.addedTime = System.currentTimeMillis()
        bypassInfoMap.value[info.key] = info
        CoroutineLauncher.launch(lifecycleScope) {
            AppConfig.saveBypassInfo(info)
        }
    }

    /**
     * Exits with a plain finish, so the shared-element return transition does not run.
     */
    override fun finishAfterTransition() {
        finish()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
