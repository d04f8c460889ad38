package app.channel

import app.branding.AppBranding
import app.branding.Brands

object ReleaseChannel {
  /**
   * Any id not listed here, including an empty one, maps to Brands.DEFAULT.
   */
  @JvmStatic
  fun fromId(id: String): AppBranding = when (id) {
    "LYNKSIGNAL_RELEASE" -> Brands.LYNKSIGNAL
    "CONNECTRLY_RELEASE" -> Brands.CONNECTRLY
    "SPEEDLYNK_RELEASE" -> Brands.SPEEDLYNK
    else -> Brands.DEFAULT
  }
}
