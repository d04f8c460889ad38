package limit

import app.boost2.RomSdkLink
import java.util.Timer

/** The account-limit watch of the running boost: the link to the app's binder and the check timer. */
object ListFilesContinuation {
    /**
     * Both fields start null and have no lock, so readers must check for null.
     */
    @JvmField
    var accountLimitLink: RomSdkLink? = null

    @JvmField
    var accountLimitTimer: Timer? = null
}
