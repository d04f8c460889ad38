package com.jalvevio.activity

import android.os.Bundle
import android.view.View
import app.subscription.SearchFieldHandler
import app.ui.binding.InfoRowBinding2
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.network.response.ConfigResponse
import app.bootstrap.SelectedAppRepository
import app.device.EventDispatcher
import app.multipath.ui.ClickHandler
import app.network2.VpnProtocolUtils
import app.ui.text.setOnClickHandler

class VpnProtocolActivity : SafeShellActivity() {
    private lateinit var binding: InfoRowBinding2

    /**
     * 1 marks the ShellGuard row and 2 the QUIC row; any other value hides both check marks.
     */
    fun updateProtocolOptions(i: Int) {
        binding.protocolShellguardCheck.visibility =
            if (i == 1) View.VISIBLE else View.GONE
        binding.protocolQuicCheck.visibility =
            if (i == 2) View.VISIBLE else View.GONE
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val inflate = InfoRowBinding2.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.root)
        setToolbarTitle(R.string.vpn_protocol)
        binding.protocolShellguard.setOnClickHandler(EventDispatcher(8, this))
        binding.protocolQuic.setOnClickHandler(SearchFieldHandler(6, this))
        // The FAQ entry is shown only when the current config has a non-empty "vpn_protocol" wiki
        // link; the click handler is still attached when it is hidden.
        val wikiLink =
            (SelectedAppRepository.getConfigHolder().currentValue() as ConfigResponse?)?.wiki?.get("vpn_protocol")
        val titleText = binding.protocolExtensionFaq
        titleText.visibility =
            if (wikiLink != null && wikiLink.isNotEmpty()) View.VISIBLE else View.GONE
        binding.protocolExtensionFaq.setOnClickHandler(
            ClickHandler(
                this,
                0,
                wikiLink
            )
        )
        // Runs last, after the bindings exist, to show the check mark for the stored preferred
        // protocol.
        updateProtocolOptions(VpnProtocolUtils.preferredProtocol)
    }
}
