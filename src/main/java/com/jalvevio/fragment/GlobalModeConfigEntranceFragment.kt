package com.jalvevio.fragment

import kotlinx.coroutines.GlobalScope
import adapters.BypassAppAdapter
import adapters.ProxyLineAdapter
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
import common.FlagUtils
import common.LiveDataCombiner
import databinding.FragmentGlobalModeConfigEntranceBinding
import app.subscription2.GlobalModeVpnListener
import listener.LineListScrollListener
import app.feedback.Logger
import app.subscription.AppSettings
import manager.ProxyLineManager
import app.ui.text.fadeIn
import utils.fadeOut
import utils.launchOn
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import app.ui.text.withMainContext
import app.vpn.RecentProxyMatcher
import app.vpn.VpnManager

class GlobalModeConfigEntranceFragment : BaseFragment() {

    private lateinit var binding: FragmentGlobalModeConfigEntranceBinding
    private lateinit var lineAdapter: ProxyLineAdapter
    private lateinit var locationPicker: ActivityResultLauncher<SelectLocationActivity.ContractInput>
    private var vpnStateListener: GlobalModeVpnListener? = null

    var selectedLine: ProxyLine? = AppPreferences.getGenericProxyLine()
    private var defaultEnabled: Boolean = true

    var restored = false

    private lateinit var adapter: BypassAppAdapter

    val bypassList: ArrayList<BypassInfo>
        get() = adapter.apps

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGlobalModeConfigEntranceBinding.inflate(inflater, container, false)
        binding.configContainer.layoutTransition?.setAnimateParentHierarchy(false)
        binding.configTopContainer.layoutTransition?.setAnimateParentHierarchy(false)
        binding.bypass.layoutTransition?.setAnimateParentHierarchy(false)
        binding.lineList.layoutTransition?.setAnimateParentHierarchy(false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        CoroutineLauncher.launchSafely(lifecycleScope) {
            val line = AppPreferences.getGenericProxyLine()
            selectedLine = line
            // The stored line may have been changed elsewhere, for example by the picker, while
            // paused. The UI is redrawn without an IP fetch.
            withMainContext { refreshConfig(reloadDefault = false) }
        }
    }

    override fun onDestroyView() {
        // Removed before super so VpnManager no longer calls into this fragment once its binding
        // is gone.
        vpnStateListener?.let { VpnManager.removeListener(it) }
        vpnStateListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restored = savedInstanceState != null

        locationPicker = registerForActivityResult(SelectLocationActivity.LocationContract()) { line ->
            if (line != null) {
                selectLine(line, reload = true, animation = true)
            }
        }

        adapter = BypassAppAdapter()
        binding.bypass.setAdapter(adapter)

        binding.configTopContainer.setOnClickHandler {
            // The current line is passed so the picker starts from it. A null result from the
            // picker is ignored.
            locationPicker.launch(SelectLocationActivity.ContractInput(null, selectedLine))
        }
        binding.initialText.setOnClickHandler {
            locationPicker.launch(SelectLocationActivity.ContractInput(null, selectedLine))
        }
        binding.configBottomContainer.setOnClickHandler {
            startActivity(Intent(requireContext(), SelectAppActivity::class.java))
        }

        lineAdapter = ProxyLineAdapter { line -> selectLine(line, reload = true, animation = true) }
        binding.lineList.run {
            adapter = lineAdapter
            layoutManager = FixedLinearLayoutManager(4)
            itemAnimator = DefaultItemAnimator()
            g(LineListScrollListener(this))
        }

        // Recent lines (up to 6) merged with all known lines
        val combiner = LiveDataCombiner<List<ProxyLine>, List<ProxyLine>>()
        val recentLiveData = AppDatabase.getInstance().selectedAppInfoDao()
            .observeRecent(6, "safeshell_global_mode_tunneling_id")
        val allLinesLiveData = AppDatabase.getInstance().purchaseOrderDao().getAll()
        combiner.observe(recentLiveData, allLinesLiveData, viewLifecycleOwner) { recentProxyLines, allLines ->
            if (recentProxyLines != null && allLines != null) {
                lineAdapter.submitList(RecentProxyMatcher.matchRecentProxies(allLines, recentProxyLines).toList())
            }
        }

        refreshConfig()

        AppDatabase.getInstance().bypassInfoDao().observeAll().observe(viewLifecycleOwner) { list ->
            adapter.setApps(list)
        }

        // Switch to the first usable line when the selected one fails its check
        ProxyLineManager.lineChecks.observe(viewLifecycleOwner) { checks ->
            val current = selectedLine
            // Only a failed check for the selected line triggers a switch. A missing check for it
            // leaves the selection unchanged.
            if (current != null && checks.any { it.lineId == current.id && !it.isAvailable }) {
                CoroutineLauncher.launchSafely(lifecycleScope) {
                    val line = findAvailableLine(checks)
                    if (line != null) {
                        // Goes through selectLine so the VPN is reloaded on the replacement line,
                        // not only the UI.
                        withMainContext { selectLine(line, reload = true, animation = true) }
                    }
                }
            }
        }

        AppSettings.publicIpUpdates.observe(viewLifecycleOwner) {
            updateIpText(false)
        }

        // The listener is registered once per view. onDestroyView clears it, so a recreated view
        // registers a fresh one.
        if (vpnStateListener != null) {
            return
        }
        val listener = GlobalModeVpnListener(this)
        vpnStateListener = listener
        VpnManager.addListener(listener)
    }

    /** First line of the merged list that has no failed check, or null. */
    suspend fun findAvailableLine(checks: List<LineCheck>): ProxyLine? {
        val allLines = AppDatabase.getInstance().purchaseOrderDao().listAll()
        val recentProxyLines = AppDatabase.getInstance().selectedAppInfoDao().listAll()
        // Order follows the merged list, so the result is the first usable entry in the order the
        // list shows.
        for (line in RecentProxyMatcher.matchRecentProxies(allLines, recentProxyLines)) {
            val check = checks.firstOrNull { it.lineId == line.id }
            // A line with no check yet counts as usable, so an unchecked line can be chosen ahead
            // of a checked one later in the list.
            if (check == null || check.isAvailable) {
                return line
            }
        }
        return null
    }

    fun isGlobalModeActive(): Boolean {
        return VpnManager.isConnectedFor(1)
    }

    fun getPublicIpText(): String? {
        if (isGlobalModeActive()) {
            val proxy = VpnManager.genericProxyLine?.selectedProxy
            if (proxy != null) {
                val response = AppSettings.publicIpMap[Pair(proxy.ip, proxy.port)]
                if (response != null) {
                    return "IP: " + response.publicIp
                }
            }
        }
        return null
    }

    fun updateIpText(fetchIfMissing: Boolean) {
        val ipText = getPublicIpText()
        // Fetch only when no IP is cached, the caller asked for it, and global mode is connected.
        // The view is still updated with the current text, and an empty text hides it.
        if (ipText == null && fetchIfMissing && isGlobalModeActive()) {
            VpnManager.genericProxyLine?.selectedProxy?.let { proxy ->
                AppSettings.fetchPublicIp(proxy, "", true)
            }
        }
        val view = getIpTextView()
        view.visibility = if (!ipText.isNullOrEmpty()) View.VISIBLE else View.GONE
        view.text = ipText ?: ""
    }

    /** IP text of whichever top card is currently shown. */
    fun getIpTextView(): TextView {
        // Whichever card is visible owns the IP text, so reading it right after a swap gives the
        // new card.
        return if (binding.configTopV1.visibility == View.VISIBLE) {
            binding.configTopIp
        } else {
            binding.configTopV2Ip
        }
    }

    fun selectLine(line: ProxyLine, reload: Boolean, animation: Boolean) {
        selectedLine = line
        // reloadDefault is false, so a line change never forces an IP fetch when the card fades
        // in.
        refreshConfig(reloadDefault = false, animation = animation)
        // The UI is refreshed before the VPN reload, so the new line shows even while the reload
        // runs. Mode 1 is the same one isGlobalModeActive checks.
        if (reload) {
            Logger.i("VPN", "Global-Mode reload vpn due to proxy line changed")
            VpnManager.reloadConfig(1, false)
        }
    }

    fun refreshConfig(reloadDefault: Boolean = true, animation: Boolean = false) {
        val line = selectedLine
        if (line != null) {
            // The bypass row is shown when the config or its switch is absent.
            val showBypass = AppPreferences.getConfig()?.switches?.bypassEnabled ?: true
            // The delayed path is taken only on the first switch away from the empty state.
            if (binding.initialText.visibility == View.VISIBLE) {
                binding.configDivider.visibility = View.GONE
                binding.configBottomContainer.visibility = View.GONE
                // Coming from the empty state, the bypass row and divider stay hidden and reappear
                // 400 ms later, the same delay the card fade-in uses.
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

            Glide.with(icon).load(FlagUtils.getFlagUrl(line.countryCode)).c()
                .transition(DrawableTransitionOptions.withCrossFade()).into(icon)
            name.text = line.getDisplayName(context)
            name.isSelected = true
            // Posted so the name has been laid out. The IP text is then capped to the name's
            // measured width.
            name.post { ip.maxWidth = name.width }

            if (animation) {
                if (useFirstCard) {
                    binding.configTopV2.fadeOut()
                    binding.configTopV1.fadeIn({ updateIpText(reloadDefault) }, 400L)
                } else {
                    binding.configTopV1.fadeOut()
                    binding.configTopV2.fadeIn({ updateIpText(reloadDefault) }, 400L)
                }
            }
        } else {
            binding.configContainer.visibility = View.GONE
            binding.initialText.visibility = View.VISIBLE
            Glide.with(binding.configTopIcon).load(2131165734)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.configTopIcon)
        }

        // Runs for both branches. With no selection nothing is checked.
        selectedLine?.id?.let { lineId ->
            launchOn(GlobalScope) { VpnManager.checkLine(lineId) }
        }
    }
}
