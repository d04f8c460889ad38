/*
 * Drives one boost connection for a game whose session is held only weakly. prepareConfigFile,
 * reportError and startBoost each first remove the session's handler runnable from the main
 * handler and close any open config descriptor, so pending main-thread work and an older
 * descriptor don't carry into the next step. A config that cannot be written is reported as error
 * 9 through BoostErrorReporter, posted on the main thread; startBoost instead records the game in
 * GameCache and posts BackgroundTaskRunnable(4, this).
 */
package app.boost2

import android.os.ParcelFileDescriptor
import app.boost.core.BackgroundTaskRunnable
import app.feedback.Logger
import app.config2.ResultCode
import com.quameza.romsdk.model.Game
import com.sybetro.model.BoostConfig
import app.prefs3.MainThreadRunner
import com.sybetro.process.model.BoostData
import java.lang.ref.WeakReference

class BoostConnectTask(
    @JvmField val procedure: WeakReference<BoostSession>,
    @JvmField val game: Game,
    @JvmField val divConfig: BoostConfig?
) {
    @JvmField
    var configFd: ParcelFileDescriptor? = null

    fun prepareConfigFile(): ParcelFileDescriptor? {
        // Cancel the session's pending runnable before handing out a fresh config file
        val mainThread = procedure.get()
        if (mainThread?.handler != null) {
            MainThreadRunner.mainHandler.removeCallbacks(mainThread.handler!!)
        }
        if (configFd != null) {
            configFd!!.close()
        }
        // Null when divConfig is null or writeToFile returns null, and then the caller also gets
        // null back.
        configFd = divConfig?.writeToFile()
        if (configFd == null) {
            Logger.info("BOOST", "boost config failed to write to file")
            val result = ResultCode.SUCCESS
            reportError(9, "boost config failed to write to file")
        } else {
            Logger.info("BOOST", "MainLink start connect")
        }
        return configFd
    }

    fun reportError(err: Int, msg: String?) {
        val mainThread = procedure.get()
        if (mainThread?.handler != null) {
            MainThreadRunner.mainHandler.removeCallbacks(mainThread.handler!!)
        }
        if (configFd != null) {
            configFd!!.close()
        }
        MainThreadRunner.mainHandler.post(BoostErrorReporter(this, err, msg))
    }

    fun startBoost(data: BoostData?) {
        val mainThread = procedure.get()
        if (mainThread?.handler != null) {
            MainThreadRunner.mainHandler.removeCallbacks(mainThread.handler!!)
        }
        if (configFd != null) {
            configFd!!.close()
        }
        GameCache.selectedGame = game
        MainThreadRunner.mainHandler.post(BackgroundTaskRunnable(4, this))
    }
}
