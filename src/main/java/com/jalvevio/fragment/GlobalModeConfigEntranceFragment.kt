/*
 * Drives the global-mode dashboard card, which shows the chosen proxy line, a list of recent
 * lines, the bypassed apps and the public IP of the connected proxy. The chosen line is held in
 * selectedLine. The location picker, taps on recent lines and failed line checks all change it
 * through selectLine, which saves it to AppPreferences and then calls refreshConfig to redraw the
 * card. refreshConfig switches between two top cards so a new line can fade in over the old one,
 * and updateIpText writes to whichever card is visible. Database LiveData feed the recent-line
 * list and the bypass icons for the life of the view, and one VPN listener is registered per view
 * and removed in onDestroyView.
 */
package com.jalvevio.fragment

import kotlinx.coroutines.GlobalScope
import app.games.list.AppIconAdapter
import app.games.list.LocationAdapter2
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import app.base.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jalvevio.activity.SelectAppActivity
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyLine
import com.jalvevio.network.response.LineCheck
import com.jalvevio.widget.FixedLinearLayoutManager
import app.network2.AppPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.ui.binding.DashboardBinding
import com.jalvevio.model.ProxyCollection
import app.subscription.AppConfig
import com.jalvevio.model.RecentLocationsInfo
import app.subscription2.GlobalModeVpnListener
import app.feedback.Logger
import app.subscription.AppSettings
import app.ui.text.fadeIn
import app.ui.text.fadeOut
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import app.ui.text.withMainContext
import app.vpn.RecentProxyMatcher
import app.vpn.VpnManager
import app.event2.SwitchEvent
import app.subscription2.RecentLocationSuspend
import org.greenrobot.eventbus.EventBus

class GlobalModeConfigEntranceFragment : BaseFragment() {

    lateinit var binding: DashboardBinding
    private lateinit var lineAdapter: LocationAdapter2
    lateinit var locationPicker: ActivityResultLauncher<SelectLocationActivity.ContractInput>
    private var vpnStateListener: GlobalModeVpnListener? = null

    /**
     * Read from preferences when the fragment is built and read again on every resume. Null means
     * no line has been chosen, so refreshConfig shows the initial prompt instead of the card.
     */
    var selectedLine: ProxyLine? = AppPreferences.getGenericProxyLine()
    private var defaultEnabled: Boolean = true

    var restored = false

    private lateinit var adapter: AppIconAdapter

    /**
     * Returns the adapter's own list, so it can only be read after onViewCreated has set adapter;
     * a lateinit read before that throws UninitializedPropertyAccessException.
     */
    val bypassList: ArrayList<BypassInfo>
        get() = adapter.apps

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DashboardBinding.inflate(inflater, container, false)
        // Without parent-hierarchy animation, the layout transitions of these containers animate
        // only their own children, not their ancestors, when views appear or disappear.
        binding.configContainer.layoutTransition?.setAnimateParentHierarchy(false)
        binding.configTopContainer.layoutTransition?.setAnimateParentHierarchy(false)
        binding.bypass.layoutTransition?.setAnimateParentHierarchy(false)
        binding.lineList.layoutTransition?.setAnimateParentHierarchy(false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The saved line may have changed while the fragment was paused, so it is read again and
        // the card is redrawn on the main thread, with no animation and no VPN reload.
        CoroutineLauncher.launchSafely(lifecycleScope) {
            val line = AppPreferences.getGenericProxyLine()
            selectedLine = line
            withMainContext { refreshConfig(reloadDefault = false) }
        }
    }

    override fun onDestroyView() {
        // The listener is built with this fragment, so it is unregistered together with the view.
        // Clearing the field lets the next onViewCreated register a fresh one.
        vpnStateListener?.let { VpnManager.removeListener(it) }
        vpnStateListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restored = savedInstanceState != null

        locationPicker = registerForActivityResult(SelectLocationActivity.LocationContract()) { result ->
            val line = result?.line
            // A cancelled pick, where the result or its line is null, leaves the selection
            // unchanged; a real pick reloads the VPN and animates the card swap.
            if (line != null) {
                selectLine(line, reload = true, animation = true)
            }
        }

        adapter = AppIconAdapter()
        binding.bypass.setAdapter(adapter)

        binding.configTopContainer.setOnClickHandler {
            // Both the card and the empty-state text open the same picker, passing the current
            // line, which may be null.
            locationPicker.launch(SelectLocationActivity.ContractInput(82, selectedLine, null))
        }
        binding.initialText.setOnClickHandler {
            locationPicker.launch(SelectLocationActivity.ContractInput(82, selectedLine, null))
        }
        binding.configBottomContainer.setOnClickHandler {
            startActivity(Intent(requireContext(), SelectAppActivity::class.java))
        }

        // A recent line tapped on the card becomes the global line: it is saved, the VPN reloads
        // on it when connected to another line, and a tap while disconnected turns global mode on.
        lineAdapter = LocationAdapter2(false, false, true, { line ->
            CoroutineLauncher.launch(lifecycleScope, RecentLocationSuspend(line, null))
            val vpnConnected = isGlobalModeActive()
            selectLine(line, line.id != selectedLine?.id && vpnConnected, true)
            // selectLine has already saved the tapped line before this event is posted.
            if (!vpnConnected) EventBus.getDefault().post(SwitchEvent(true))
            defaultEnabled = true
        }, null)
        binding.lineList.run {
            adapter = lineAdapter
            layoutManager = FixedLinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
        }

        // Recent lines (up to 6) merged with all known lines
        @Suppress("UNCHECKED_CAST")
        val recentLiveData = AppDatabase.instance.recentLocationsDao()
            .getByTypeAndName(6, "safeshell_global_mode_tunneling_id") as LiveData<List<RecentLocationsInfo>>
        @Suppress("UNCHECKED_CAST")
        val allLinesLiveData = AppDatabase.instance.multipathTunnelingDao().getAll() as LiveData<List<ProxyCollection>>
        // The empty observer only keeps both sources active for the view's lifecycle. onEither
        // runs on an emission from either source but waits until both have a value, so the list
        // first fills once both queries have delivered.
        val combiner = MediatorLiveData<Unit>()
        val onEither = Observer<Any?> {
            val recentProxyLines = recentLiveData.value
            val allLines = allLinesLiveData.value
            if (recentProxyLines != null && allLines != null) {
                lineAdapter.submitList(RecentProxyMatcher.matchRecentProxies(allLines, recentProxyLines).toList())
            }
        }
        combiner.addSource(recentLiveData, onEither)
        combiner.addSource(allLinesLiveData, onEither)
        combiner.observe(viewLifecycleOwner) { }

        refreshConfig()

        @Suppress("UNCHECKED_CAST")
        (AppDatabase.instance.bypassInfoDao().getAllLiveData() as LiveData<List<BypassInfo>>).observe(viewLifecycleOwner) { list -> // the ticked apps only
            adapter.apps.clear()
            adapter.apps.addAll(list)
            adapter.notifyDataSetChanged()
        }

        // Switch to the first usable line when the selected one fails its check
        AppConfig.checkConfigResult.observe(viewLifecycleOwner) { response ->
            val checks = response.lines
            val current = selectedLine
            // Acts only when the response holds a failed check for the current line; a current
            // line with no check in the response is left alone.
            if (current != null && checks.any { it.getLineId() == current.id && !it.isLineValid() }) {
                CoroutineLauncher.launchSafely(lifecycleScope) {
                    // findAvailableLine is a suspend function that reads the database, so only the
                    // resulting selection is moved to the main context.
                    val line = findAvailableLine(checks)
                    if (line != null) {
                        withMainContext { selectLine(line, reload = true, animation = true) }
                    }
                }
            }
        }

        // Any change to the known proxy IPs redraws the IP text without asking for a fetch.
        AppSettings.proxyIpLiveData.value.observe(viewLifecycleOwner) {
            updateIpText(false)
        }

        // Keeps registration to at most one listener per view, since onDestroyView removes it and
        // clears the field.
        if (vpnStateListener != null) {
            return
        }
        val listener = GlobalModeVpnListener(this)
        vpnStateListener = listener
        VpnManager.addListener(listener)
    }

    /** First line of the merged list that has no failed check, or null. */
    suspend fun findAvailableLine(checks: List<LineCheck>): ProxyLine? {
        @Suppress("UNCHECKED_CAST")
        val allLines = AppDatabase.instance.multipathTunnelingDao().getAllList() as List<ProxyCollection>
        @Suppress("UNCHECKED_CAST")
        val recentProxyLines = AppDatabase.instance.recentLocationsDao().getAll() as List<RecentLocationsInfo>
        // Lines are tried in the merged recent-then-all order, and a line with no check counts as
        // usable. For example, with checks A invalid and B valid over lines A, B and C, this
        // returns B; with only A checked as invalid, it returns the unchecked B.
        for (line in RecentProxyMatcher.matchRecentProxies(allLines, recentProxyLines)) {
            val check = checks.firstOrNull { it.getLineId() == line.id }
            if (check == null || check.isLineValid()) {
                return line
            }
        }
        return null
    }

    fun isGlobalModeActive(): Boolean {
        return VpnManager.isConnectedFor(1)
    }

    fun getPublicIpText(): String? {
        // Text comes back only when connected, when the VPN has a selected proxy and when an IP
        // for that exact ip/port pair is cached; otherwise null is returned, which hides the
        // label.
        if (isGlobalModeActive()) {
            val proxy = VpnManager.genericProxyLine?.selectedProxy
            if (proxy != null) {
                val response = AppSettings.getProxyIpMap()[Pair(proxy.ip, proxy.port)]
                if (response != null) {
                    return "IP: " + response.publicIp
                }
            }
        }
        return null
    }

    fun updateIpText(fetchIfMissing: Boolean) {
        val ipText = getPublicIpText()
        // A fetch is requested only on a cache miss while connected. The label stays hidden until
        // a later call finds the IP cached.
        if (ipText == null && fetchIfMissing && isGlobalModeActive()) {
            VpnManager.genericProxyLine?.selectedProxy?.let { proxy ->
                AppSettings.fetchProxyIp(proxy, "", true)
            }
        }
        val view = getIpTextView()
        // An empty string is treated like null, so the label is hidden in both cases.
        view.visibility = if (!ipText.isNullOrEmpty()) View.VISIBLE else View.GONE
        view.text = ipText ?: ""
    }

    /** IP text of whichever top card is currently shown. */
    fun getIpTextView(): TextView {
        // This must match the card choice in refreshConfig: the V1 card when it is visible,
        // otherwise V2.
        return if (binding.configTopV1.visibility == View.VISIBLE) {
            binding.configTopIp
        } else {
            binding.configTopV2Ip
        }
    }

    fun selectLine(line: ProxyLine, reload: Boolean, animation: Boolean) {
        selectedLine = line
        // Stored before the reload, which builds the tunnel from the stored line
        AppPreferences.saveGenericProxyLine(line)
        // The IP label is updated only through the fade-in callback, so a call without animation
        // leaves it as it is.
        refreshConfig(reloadDefault = false, animation = animation)
        if (reload) {
            Logger.i("VPN", "Global-Mode reload vpn due to proxy line changed")
            VpnManager.reloadConfig(1, false)
        }
    }

    fun refreshConfig(reloadDefault: Boolean = true, animation: Boolean = false) {
        val line = selectedLine
        if (line != null) {
            // The bypass section is shown when no config or switch is stored.
            val showBypass = AppPreferences.getConfig()?.switches?.bypassEnable ?: true
            // Coming from the empty state, the bypass row and divider are hidden at once and set
            // 400 ms later, so they appear after the container does.
            if (binding.initialText.visibility == View.VISIBLE) {
                binding.configDivider.visibility = View.GONE
                binding.configBottomContainer.visibility = View.GONE
                binding.configContainer.postDelayed({
                    binding.configBottomContainer.visibility = if (showBypass) View.VISIBLE else View.GONE
                    binding.configDivider.visibility = if (showBypass) View.VISIBLE else View.GONE
                }, 400L)
            } else {
                binding.configBottomContainer.visibility = if (showBypass) View.VISIBLE else View.GONE
                binding.configDivider.visibility = if (showBypass) View.VISIBLE else View.GONE
            }
            binding.configContainer.visibility = View.VISIBLE
            binding.initialText.visibility = View.GONE

            // With animation the hidden card gets the new line and is swapped in
            val useFirstCard = if (animation) {
                binding.configTopV2.visibility == View.VISIBLE
            } else {
                binding.configTopV1.visibility == View.VISIBLE
            }
            val icon = if (useFirstCard) binding.configTopIcon else binding.configTopV2Icon
            val name = if (useFirstCard) binding.configTopName else binding.configTopV2Name
            val ip = if (useFirstCard) binding.configTopIp else binding.configTopV2Ip

            Glide.with(icon).load(line.icon).circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade()).into(icon)
            name.text = line.getFullName(context)
            name.isSelected = true
            // The name's width is 0 until layout, so the IP label is capped only in a post that
            // runs after the name is measured.
            name.post { ip.maxWidth = name.width }

            if (animation) {
                if (useFirstCard) {
                    binding.configTopV2.fadeOut()
                    // The IP text is refreshed after the fade-in, when getIpTextView already sees
                    // the new card as visible; reloadDefault decides whether a missing IP is
                    // fetched.
                    binding.configTopV1.fadeIn({ updateIpText(reloadDefault) }, 400L)
                } else {
                    binding.configTopV1.fadeOut()
                    binding.configTopV2.fadeIn({ updateIpText(reloadDefault) }, 400L)
                }
            }
        } else {
            // With no line, the whole card is hidden, the prompt is shown and the first card's
            // icon is reset.
            binding.configContainer.visibility = View.GONE
            binding.initialText.visibility = View.VISIBLE
            Glide.with(binding.configTopIcon).load(2131165734)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.configTopIcon)
        }

        // Every redraw that has a line starts a background check of that line, whatever the
        // animation and reload flags are.
        selectedLine?.id?.let { lineId ->
            CoroutineLauncher.launchOn(GlobalScope) { VpnManager.checkLine(lineId) }
        }
    }
}
