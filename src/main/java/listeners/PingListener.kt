package listeners

import api.PingResult

/** Receives the result of RomSdkKit.ping. */
interface PingListener {
    /**
     * Receives the ping's whole outcome as one PingResult.
     */
    fun onResult(result: PingResult)
}
