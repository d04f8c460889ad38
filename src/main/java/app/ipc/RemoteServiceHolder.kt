/*
 * Tracks whether a remote binder is still alive. If the binder is alive at construction, a death
 * recipient is linked to it. On death, the recipient unlinks itself, clears the binder and calls
 * onRemoteDied. After that, getService returns null and logs. Subclasses supply asInterface to
 * turn the live binder into their interface.
 */
package app.ipc

import app.feedback.Logger
import android.os.IBinder
import android.os.IInterface

abstract class RemoteServiceHolder(
    var remoteBinder: IBinder?,
    val remoteName: String
) {
    /**
     * Starts false and is set true only by onRemoteDied; a binder already dead at construction
     * leaves it false.
     */
    var dead: Boolean = false
    val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            Logger.log("CORE", "Remote Process died, $remoteName invalid.")
            try {
                remoteBinder?.unlinkToDeath(this, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            remoteBinder = null
            onRemoteDied()
        }
    }

    init {
        // The death recipient is linked only to a live binder; a null or dead one never triggers
        // binderDied.
        if (remoteBinder?.isBinderAlive == true) {
            remoteBinder?.linkToDeath(deathRecipient, 0)
            dead = false
        }
    }

    fun getService(): IInterface? {
        remoteBinder?.let {
            if (it.isBinderAlive) {
                return asInterface(it)
            }
        }
        Logger.log("CORE", "get $remoteName service, but binder died.")
        return null
    }

    abstract fun asInterface(binder: IBinder?): IInterface?

    open fun onRemoteDied() {
        dead = true
    }

    /**
     * This drops the binder without calling onRemoteDied, so dead keeps its current value.
     */
    fun unlinkDeath() {
        try {
            remoteBinder?.unlinkToDeath(deathRecipient, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        remoteBinder = null
    }

}
