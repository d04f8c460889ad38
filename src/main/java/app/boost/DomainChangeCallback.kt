/*
 * Logs a host's core domain and then passes it to RomSdkKit, so the SDK follows host changes.
 */
package app.boost

import app.feedback4.AppLogger
import app.host.SeparateHost
import com.quameza.romsdk.RomSdkKit

internal class DomainChangeCallback {

    fun onDomainChanged(current: SeparateHost) {
        AppLogger.Logger.info("ROM_SDK","GameHostCallback_onChanged domain=" + current.coreDomain)
        RomSdkKit.updateDomain(current.coreDomain)
    }
}
