/*
 * Holds the settings for one speed-test run, most defaulting to zero or off. hashCode and toString
 * are written by hand to also cover roundInterval, taskInterval and packetPrefix, which are not
 * properties here and are always 0, 0 and empty. equals stays the generated one over the twelve
 * constructor properties.
 */
package speedtest2

import network.NetworkType2

data class TestConfig(
    val isSerial: Boolean,
    val requireProtect: Boolean,
    val timeout: Int,
    val roundCount: Int,
    val groupGapThreshold: Int = 0,
    val groupGapSleepTime: Long = 0,
    val networkType: NetworkType2 = NetworkType2.DEFAULT,
    val dispatchQuickly: Boolean = false,
    val bindNetworkSelf: Boolean = false,
    val earlyStopRatio: Float = 0f,
    val earlyStopTailWait: Float = 0f,
    val ignoreBeginningLossPacketResult: Int = 0,
) {

    /**
     * This mixes exactly the twelve properties that equals compares, so equal configs always share
     * a hash.
     */
    override fun hashCode(): Int {
        var result = isSerial.hashCode()
        result = 31 * result + requireProtect.hashCode()
        result = 31 * result + timeout
        result = 31 * result + roundCount
        // Fixed slots for roundInterval and taskInterval, both always 0
        result = 31 * result
        // A slot with nothing added just scales the hash: if the result after roundCount is r,
        // these two lines give 961 * r before groupGapThreshold is added.
        result = 31 * result
        result = 31 * result + groupGapThreshold
        result = 31 * result + groupGapSleepTime.hashCode()
        // Fixed slot for packetPrefix, always empty
        result = 31 * result
        result = 31 * result + networkType.hashCode()
        result = 31 * result + dispatchQuickly.hashCode()
        result = 31 * result + bindNetworkSelf.hashCode()
        result = 31 * result + earlyStopRatio.hashCode()
        result = 31 * result + earlyStopTailWait.hashCode()
        result = 31 * result + ignoreBeginningLossPacketResult
        return result
    }

    override fun toString(): String {
        return "Config(isSerial=$isSerial, requireProtect=$requireProtect, timeout=$timeout, roundCount=$roundCount, roundInterval=0, taskInterval=0, groupGapThreshold=$groupGapThreshold, groupGapSleepTime=$groupGapSleepTime, packetPrefix=, networkType=$networkType, dispatchQuickly=$dispatchQuickly, bindNetworkSelf=$bindNetworkSelf, earlyStopRatio=$earlyStopRatio, earlyStopTailWait=$earlyStopTailWait, ignoreBeginningLossPacketResult=$ignoreBeginningLossPacketResult)"
    }
}
