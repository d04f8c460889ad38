/*
 * Builds the sectioned list for SearchTargetAppFragment and submits it to the fragment's adapter
 * on the main thread. Entries with a proxy line go to a proxy section, newest first. Other entries
 * go to an app section unless they are system apps without a multipath tunneling id. Each
 * non-empty section gets a type-1 header followed by type-4 rows.
 */
package app.subscription2

import app.games.list.TunnelingInfo
import app.subscription.AppSettings
import app.ui.text.CoroutineLauncher
import app.vpn.VpnManager
import com.jalvevio.R
import com.jalvevio.model.ProxyTunnelingInfo

class UpdateResultCoroutine(
  private val infos: List<ProxyTunnelingInfo>, private val fragment: SearchTargetAppFragment) {

  suspend fun run() {
    val appInfos = ArrayList<ProxyTunnelingInfo>()
    val proxyInfos = ArrayList<ProxyTunnelingInfo>()
    for (i in infos) {
      if (i.proxyLine != null) {
        proxyInfos.add(i)
      } else if (i.appInfo?.isSystemApp != true || i.multipathTunnelingId != null) {
        appInfos.add(i)
      }
    }

    val data: MutableList<TunnelingInfo> = mutableListOf()
    if (proxyInfos.isNotEmpty()) {
      val title = fragment.getString(R.string.rv_sections_proxy)
      val headerItem = TunnelingInfo(1, title)
      data.add(headerItem)
      for (proxyInfo in proxyInfos) {
        val proxyLine = proxyInfo.proxyLine ?: continue
        // The label becomes the public IP only when the connection params are cached and the IP
        // map has an entry for that ip and port.
        VpnManager.connectedTlsProxyCache[proxyLine.id]?.let { proxyParams ->
          AppSettings.getProxyIpMap()[Pair(proxyParams.ip, proxyParams.port)]?.let { response ->
            proxyLine.label = response.publicIp
          }
        }
      }
      data.addAll(proxyInfos.sortedByDescending { it.addedTime }.map {
        TunnelingInfo(4, proxyTunnelingInfo = it)
      })
    }

    if (appInfos.isNotEmpty()) {
      val title = fragment.getString(R.string.rv_sections_app)
      val headerItem = TunnelingInfo(1, title)
      data.add(headerItem)
      val settingInfos =
        appInfos.sortedWith(ProxyTunnelingInfo.ProxyTunnelingInfoConfig.getSettingsSnapshot())
          .map { TunnelingInfo(4, proxyTunnelingInfo = it) }
      data.addAll(settingInfos)
    }

    CoroutineLauncher.withMain { fragment.adapter.submitList(data) }
  }
}
