package app.channel

import app.branding.Brands
import app.host.SeparateHost

object ReleaseChannel {
  /**
   * The host table (what HostConfig calls SeparateHostFactory.get): any id not listed here,
   * including RELEASE, PRE_RELEASE, SSVPN_TEST, PROXY and an empty one, maps to Brands.DEFAULT.
   */
  @JvmStatic
  fun fromId(id: String): SeparateHost = when (id) {
    "LYNKSIGNAL_RELEASE" -> Brands.LYNKSIGNAL
    "CONNECTRLY_RELEASE" -> Brands.CONNECTRLY
    "SPEEDLYNK_RELEASE" -> Brands.SPEEDLYNK
    else -> Brands.DEFAULT
  }
}
