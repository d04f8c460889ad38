package ipc

import android.os.IBinder

/** Holds the binder that LogProvider receives; drops it when its process dies. */
object BinderHolder {
    @JvmField
    var binder: IBinder? = null

    /**
     * Only takes effect once linked with binder.linkToDeath, and it only clears the field.
     */
    @JvmField
    val deathRecipient: IBinder.DeathRecipient = IBinder.DeathRecipient { binder = null }
}
