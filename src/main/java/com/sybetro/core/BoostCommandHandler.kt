/*
 * Runs one command carried in a Bundle against the boost controller. It first reports the
 * parse-request state. Then, by the "command" string, it starts boosting on the app dispatcher,
 * stops the boost for a given game id, or crashes the process on purpose. Unknown or missing
 * commands are logged and then crash the process by throwing.
 */
package com.sybetro.core

import android.os.Bundle

import app.core.AppHolder

import app.boost4.BoostController
import app.boost4.startBoost

import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.model.State
import com.sybetro.model.VpnProcessState
import com.sybetro.process.CloseListenerClient

import kotlinx.coroutines.withContext

import app.feedback.Logger

class BoostCommandHandler(private val host: BoostController, private val args: Bundle) {

    suspend fun handle() {
        // The state is reported before the command is read, so it is sent for every command,
        // including unknown ones.
        host.updateState(VpnProcessState(State.PARSE_REQUEST_PARAMS))

        when (val command = args.getString("command")) {
            "start" -> {
                // startBoost runs on AppHolder.dispatcher and handle suspends until it returns.
                withContext(AppHolder.dispatcher) { startBoost(host, args) }
            }

            "close" -> {
                val gid = args.getParcelable<GameId>("gid")
                val listener = CloseListenerClient.instance
                // Stopping needs a game id in the bundle and a live close listener. Otherwise only
                // a warning with the received values is logged, and the boost keeps running.
                if (gid != null && listener != null && !listener.dead) {
                    // closeCode is set before stopBoost runs, so it is already in place while the
                    // stop is carried out.
                    host.closeCode = Code.Close.ACTIVE_CLOSE
                    Logger.info("CORE", "Stop the game boost: ${args.getString("game_name")}($gid)")
                    host.stopBoost(gid, listener)
                } else {
                    Logger.warn("CORE", "Boost Process close command error, params: $gid $listener ${listener?.dead}")
                }
            }

            "crash" -> {
                // A true crash_type throws a JVM Throwable. False, which is also what a missing
                // key reads as, triggers a native crash through Divider.
                if (args.getBoolean("crash_type")) {
                    throw Throwable("force vpn process crash")
                } else {
                    Divider.triggerNdkCrash()
                }
            }

            else -> {
                Logger.error("CORE", "Boost Process unknown command: $command.")
                throw Throwable("force vpn process crash, unknown command: $command")
            }
        }
    }
}
