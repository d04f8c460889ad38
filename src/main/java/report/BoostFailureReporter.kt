package report

import app.feedback.Logger
import com.sybetro.model.Code

/** Records a failed boost start of the boost process: the game, whether multi-tunnel was on, the code and message. */
object BoostFailureReporter {
    @JvmStatic
    fun report(gid: String, multiTunnel: Boolean, code: Code.Boost, message: String?) {
        // message may be null; the string template prints it as "null".
        Logger.error("CORE", "boost failed: gid = $gid, multi tunnel = $multiTunnel, code = $code, message = $message")
    }
}
