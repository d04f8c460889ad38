package app.branding

import app.host.SeparateHost

/**
 * The hosts of the host table (app.channel.ReleaseChannel). They are settings: the system property
 * "backend.host" (host[:port]) points every one of them at one server, e.g. the stand-in server on
 * this machine; without it they keep the placeholder names.
 */
object Brands {
    private fun host(placeholder: String, noSniPlaceholder: String): SeparateHost {
        // Read on every access, so a property that is set later still takes effect.
        val setting = System.getProperty("backend.host")
        // An empty property counts as unset. When it is set, the normal host and the no-SNI host
        // are the same value.
        return if (setting.isNullOrEmpty()) SeparateHost(placeholder, noSniPlaceholder) else SeparateHost(setting, setting)
    }

    val DEFAULT: SeparateHost get() = host("api.service.example", "nosni.service.example")
    val SPEEDLYNK: SeparateHost get() = host("api.speedlynk.example", "nosni.speedlynk.example")
    val CONNECTRLY: SeparateHost get() = host("api.connectrly.example", "nosni.connectrly.example")
    val LYNKSIGNAL: SeparateHost get() = host("api.lynksignal.example", "nosni.lynksignal.example")
}
