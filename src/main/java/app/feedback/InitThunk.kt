/*
 * A callable that runs one of nine setup or UI actions chosen by kind, casting target to the type
 * that action needs. It returns the built object, null for kind 2, or Unit.
 */
package app.feedback

import android.os.HandlerThread
import androidx.activity.ComponentActivity
import com.jalvenex.core.NetstackVpnService
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.dialog.MessageDialog
import com.jalvevio.extensions.safenet.AdblockExtensionView
import consent.ConsentAction
import descriptors.Descriptor
import fragments.AccountFragment
import fragments.NoticeFragment
import hashing.DescriptorHashing
import app.host.HostConfig
import prefs.AppPrefs
import support.LogHandler
import vpn.VpnServiceDelegate
import web.WebLauncher

class InitThunk(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val logger = target as BaseLogger
            // Taking the looper starts the logger's worker thread if it has not started yet.
            LogHandler(logger, (logger.workerThread.value as HandlerThread).looper)
        }
        1 -> {
            val descriptor = target as Descriptor
            DescriptorHashing.hashCodeOf(descriptor, descriptor.typeParameters)
        }
        2 -> {
            (target as ComponentActivity).reportFullyDrawn()
            null
        }
        3 -> VpnServiceDelegate(target as NetstackVpnService)
        4 -> {
            (target as ConsentAction).invoke()
            val editor = AppPrefs.editor()
            // commit writes synchronously and its boolean result is ignored; the flag is set only
            // after the consent action has run.
            editor.putBoolean("cmp_checked", true).commit()
            Unit
        }
        5 -> {
            (target as SelectLocationActivity).refresh()
            Unit
        }
        6 -> AdblockExtensionView.buildContent(target as AdblockExtensionView)
        7 -> {
            val fragment = target as NoticeFragment
            MessageDialog.newInstance(120, fragment.getString(2131886211), fragment.getString(2131886927),
                    fragment.getString(2131886928), null)
        }
        else -> {
            // Any kind not matched above lands here: the fragment state is updated, then the
            // account info page on the current host opens with a title read from resources.
            val fragment = target as AccountFragment
            fragment.updateState(false, true)
            val url = "https://${HostConfig.current.host}/a/v1/account/info"
            val title = fragment.getString(2131886459)
            WebLauncher.open(null, url, title)
            Unit
        }
    }
}
