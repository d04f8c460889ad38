/*
 * Shows a security status screen whose cards depend on whether VpnManager reports a connection.
 * onCreate inflates SecurityBinding and observes the region state, so a successful reply while
 * connected writes the public IP into the address line. It also registers a SecurityPingListener,
 * which onDestroy removes. onResume requests the local region again; when connected it fills the
 * IP, protection and local network cards with connected text, pr-tinted rounded badges and icons,
 * then launches refreshNetworkState. The EnabledEvent handler likewise requests the region and
 * refreshes network state after a short delay.
 */
package com.jalvevio.activity

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import app.boost.core2.DeviceUtils
import app.multipath.ui.refreshNetworkState
import app.multipath.ui.SecurityPingListener
import app.ui.text.CoroutineLauncher
import app.subscription.AppSettings
import app.vpn.VpnManager
import app.network.Resource
import app.event2.EnabledEvent
import app.ui.binding.SecurityBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.delay

class SecurityActivity : SafeShellActivity() {

    lateinit var binding: SecurityBinding

    lateinit var vpnListener: SecurityPingListener

    /**
     * Builds a badge background with all four corners rounded by 4dp. RoundRectShape takes eight
     * values, an x and a y radius for each corner, and the null inset and inner radii give a solid
     * shape. The tint supplies the fill color.
     */
    private fun createRoundedDrawable(color: Int): ShapeDrawable {
        val drawable = ShapeDrawable()
        val radius = DeviceUtils.dpToPx(this, 4f).toFloat()
        drawable.shape = RoundRectShape(
            floatArrayOf(
                radius, radius, radius, radius,
                radius, radius, radius, radius
            ), null, null
        )
        drawable.setTint(color)
        return drawable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SecurityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(R.string.webview_more_security)
        // Observes the LiveData held in regionStateLiveData.value, bound to this activity's
        // lifecycle.
        AppSettings.regionStateLiveData.value.observe(this) {
            // The whoami reply fills the IP line while connected.
            if (it.status == Resource.ConnectionStatus.SUCCESS && VpnManager.isConnected()) binding.ipAddress.text = getString(R.string.webview_more_security_dummy_ip).format(it.data?.publicIp ?: "")
        }
        vpnListener = SecurityPingListener(this)
        // Registered here and removed in onDestroy, so the listener is attached only while this
        // activity exists.
        VpnManager.addListener(vpnListener)
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so VpnManager no longer holds this listener once the
        // activity is gone.
        VpnManager.removeListener(vpnListener)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStateChangedEvent(event: EnabledEvent) {
        // Requests the region again; the result reaches the observer set up in onCreate.
        AppSettings.fetchLocalRegion(true)
        lifecycleScope.launchWhenCreated {
            // Waits 300 ms before refreshing; launchWhenCreated suspends the block while the
            // lifecycle is below CREATED.
            delay(300)
            CoroutineLauncher.launchWrapped(lifecycleScope) { refreshNetworkState(this@SecurityActivity) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The region is requested on every resume, whether connected or not; only the card updates
        // below depend on the connection.
        AppSettings.fetchLocalRegion(true)
        if (VpnManager.isConnected()) {
            val prColor = ContextCompat.getColor(this, R.color.pr)
            val surfaceColor = ContextCompat.getColor(this, R.color.surface)
            val connectedTxt = getString(R.string.status_connected)
            binding.ipStatus.text = connectedTxt
            binding.ipStatus.background = createRoundedDrawable(prColor)
            val ipStatusDesc = getString(R.string.webview_more_security_ip_status)
            binding.ipStatusDesc.text = ipStatusDesc
            val dummyIp = getString(R.string.webview_more_security_dummy_ip)
            // The address first appears formatted with an empty string; the region observer
            // replaces it once a successful reply with a public IP arrives while connected.
            val ip = dummyIp.format("")
            binding.ipAddress.text = ip
            val ipInfo = getString(R.string.webview_more_security_ip_info)
            binding.ipInfo.text = ipInfo
            binding.ipCard.setBackgroundColor(surfaceColor)
            binding.ipIcon.setImageResource(R.drawable.ic_edge_cacheip)
            
            val ipProtected = getString(R.string.protected_txt)
            binding.protectionStatus.text = ipProtected
            binding.protectionStatus.background = createRoundedDrawable(prColor)
            
            val ipInfProtected = getString(R.string.webview_more_security_protected_ip_info)
            binding.protectionInfo.text = ipInfProtected
            binding.protectionCard.setBackgroundColor(surfaceColor)
            binding.protectionIcon.setImageResource(R.drawable.ic_edge_cacheip)
            
            val checkLocal = getString(R.string.webview_more_security_check_local_network)
            binding.localNetworkStatus.text = checkLocal
            binding.localNetworkStatus.background = createRoundedDrawable(prColor)
            
            binding.localNetworkCard.setBackgroundColor(surfaceColor)
            binding.localNetworkIcon.setImageResource(R.drawable.ic_edge_cacheip)

            // Network state is refreshed from onResume only in this connected branch.
            CoroutineLauncher.launchWrapped(lifecycleScope) { refreshNetworkState(this@SecurityActivity) }
        }
    }

}
