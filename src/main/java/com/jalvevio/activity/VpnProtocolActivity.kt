/*
 * Lets the user pick the preferred VPN protocol from two panels and stores the choice through
 * VpnProtocolUtils. Each choice is logged and shown by a check icon. A "find out more" link from
 * the remote config is shown only when present, and it opens externally or in the in-app web view.
 */
package com.jalvevio.activity

import android.os.Bundle
import android.view.View
import android.content.Intent
import android.net.Uri
import app.analytics.trackProtocolSettingsClick
import app.ui.text.ActivityLauncher
import com.jalvevio.web.WebViewActivity
import app.ui.binding.VpnProtocolBinding
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.network.response.ConfigResponse
import app.bootstrap.SelectedAppRepository
import app.network2.VpnProtocolUtils
import app.ui.text.setOnClickHandler

class VpnProtocolActivity : SafeShellActivity() {
    private lateinit var binding: VpnProtocolBinding

    /**
     * A value of 1 shows only the left icon and 2 shows only the right. Any other value hides
     * both.
     */
    fun updateProtocolOptions(i: Int) {
        binding.leftIcon.visibility =
            if (i == 1) View.VISIBLE else View.GONE
        binding.rightIcon.visibility =
            if (i == 2) View.VISIBLE else View.GONE
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val inflate = VpnProtocolBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.root)
        setToolbarTitle(R.string.vpn_protocol)
        // The choice is stored before the options redraw, so they show it (1 ShellGuard, 2 QUIC,
        // logged as "stealth").
        binding.leftPanel.setOnClickHandler {
            VpnProtocolUtils.setPreferredProtocol(1)
            trackProtocolSettingsClick("shellguard")
            updateProtocolOptions(1)
        }
        binding.rightPanel.setOnClickHandler {
            VpnProtocolUtils.setPreferredProtocol(2)
            trackProtocolSettingsClick("stealth")
            updateProtocolOptions(2)
        }
        // This is read once in onCreate, so it is null if the config has not loaded yet, and later
        // config updates are not picked up.
        val wikiLink =
            SelectedAppRepository.getConfigLiveData().value?.wiki?.get("vpn_protocol")
        val titleText = binding.titleText
        // An empty link hides the title just as a missing one does.
        titleText.visibility =
            if (wikiLink != null && wikiLink.isNotEmpty()) View.VISIBLE else View.GONE
        binding.titleText.setOnClickHandler {
            trackProtocolSettingsClick("find_out_more")
            // Falls back to the in-app web view when the link can't be opened elsewhere.
            if (!ActivityLauncher.startSafely(this, Intent(Intent.ACTION_VIEW, Uri.parse(wikiLink ?: "")))) {
                WebViewActivity.WebViewLauncher.launch(this, wikiLink ?: "")
            }
        }
        // The icons start from the stored preference rather than a fixed default.
        updateProtocolOptions(VpnProtocolUtils.getPreferredProtocol())
    }
}
