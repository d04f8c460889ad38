package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.bootstrap.SelectedAppRepository
import app.prefs3.ProtocolHandler
import app.ui.StringCallback
import app.vpn.VpnManager
import com.jalvevio.R
import com.jalvevio.extensions.safenet.AdblockExtensionView
import com.jalvevio.extensions.safenet.AdblockStatus
import com.jalvevio.dialog.ConfirmDialogFragment
import galbevo.DialogHolder
import galbevo.registerFragment

/**
 * Main tab 0: the extensions (the ad-block card, the VPN protocol row) and the subscription button.
 */
class ExtensionFragment : BaseFragment() {

    /**
     * Only the ad-block switch state is checked; any state other than "unavailable" counts as
     * available.
     */
    object ExtensionGate {
        /** An extension is offered while the server's switches allow ad blocking. */
        @JvmStatic
        fun isExtensionAvailable(): Boolean = AdblockStatus.getSwitchState() != "unavailable"
    }

    /**
     * Set only between onViewCreated and onDestroyView. The dialog factory reads it with !!, so
     * the dialog must be created while the view exists.
     */
    private var adblockView: AdblockExtensionView? = null

    /** The card's "which apps are covered" dialog, kept with this page. */
    val adblockDialog: DialogHolder<ConfirmDialogFragment> =
        registerFragment({ AdblockExtensionView.createDialog(adblockView!!) }, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_extension, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subscribe = StringCallback(9, this)
        view.findViewById<View>(R.id.extensionSubscribeButton)?.setOnClickListener { subscribe.invoke(it) }
        view.findViewById<View>(R.id.extensionProtocolRow)?.setOnClickListener { ProtocolHandler(1).invoke(it) }
        // The ad-block card acts through this page: its dialog, the VPN config as it changes and the VPN's state.
        val adblock = view.findViewById<AdblockExtensionView>(R.id.adblockExtensionView)!!
        adblockView = adblock
        adblock.presenter = this
        adblock.dialogHolder = adblockDialog
        // Observed with the view's lifecycle, so each new view gets its own observer and the old
        // one is dropped.
        SelectedAppRepository.getVpnConfigLiveData().observe(viewLifecycleOwner) { adblock.onConfigUpdated(it) }
        // Paired with removeListener in onDestroyView; every recreated view adds its listener
        // again.
        VpnManager.addListener(adblock.stateListener)
    }

    override fun onDestroyView() {
        // Removed before the reference is cleared, because the listener is reached through the
        // view.
        adblockView?.let { VpnManager.removeListener(it.stateListener) }
        adblockView = null
        super.onDestroyView()
    }
}
