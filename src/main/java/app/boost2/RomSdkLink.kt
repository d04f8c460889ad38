package app.boost2

import android.os.IBinder
import android.os.RemoteException

/**
 * The boost process's link to the app's ROM-SDK binder ("custom_binder") while the account limit
 * of [gid] is watched: [service] talks to that binder and is cleared by [deathRecipient] when the
 * app process dies.
 */
class RomSdkLink(binder: IBinder?, @JvmField val gid: String) {
    /**
     * Null when no binder is given, and then nothing is linked to death either.
     */
    @JvmField
    var service: RomSdkService? = binder?.let { RomSdkProxy(it) }

    @JvmField
    val deathRecipient = RomSdkDeathRecipient(this)

    init {
        try {
            // Throws when the binder is already dead; service was set first, so the catch can
            // clear it.
            binder?.linkToDeath(deathRecipient, 0)
        } catch (e: RemoteException) {
            // The app process is already gone.
            service = null
        }
    }
}
