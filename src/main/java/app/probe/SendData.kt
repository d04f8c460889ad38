package app.probe

import speedtest2.SpeedTestTask

/**
 * One probe packet as sent: the task it measures (taskKey, the key of the runner's task state),
 * its sequence number (carried in the packet, matched against the reply), the round it belongs
 * to, whether the task probes over both channels, whether it also goes over IPv6 on the one
 * network available (dualProto), and when it was sent (elapsedRealtime, ms).
 */
class SendData(
    @JvmField val taskKey: SpeedTestTask,
    @JvmField val sequence: Int,
    @JvmField val round: Int,
    @JvmField val hasDualChannel: Boolean,
    @JvmField val dualProto: Boolean,
    @JvmField val sentAt: Long,
) {
    /**
     * Same object as taskKey under another name; it holds no state of its own.
     */
    val task: SpeedTestTask
        get() = taskKey

    /**
     * Only the task id, sequence and round are printed; the flags and send time are left out.
     */
    override fun toString(): String = "SendData(task=${taskKey.taskId}, sequence=$sequence, round=$round)"
}
