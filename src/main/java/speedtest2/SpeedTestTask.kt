/*
 * Describes one speed-test job against a destination, with counters that change during the run.
 * Equality and hashing use only the random taskId created at construction. Two tasks with
 * identical settings are therefore not equal, and changing the counters leaves hash-based lookups
 * intact.
 */
package speedtest2

import java.util.UUID

class SpeedTestTask(
    val dest: SpeedTestDest,
    var pingTimes: Int,
    val supportMultiTunnel: Boolean,
    val supportDualProto: Boolean,
    val tag: Any? = null,
    val useDedicatedSockets: Boolean = false
) {
    var completedPings = 0
    val taskId: String = UUID.randomUUID().toString()
    var isActive = true
    var retryCount = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact class is compared here rather than using is, so a subclass instance never
        // equals a SpeedTestTask.
        if (other == null || other.javaClass != SpeedTestTask::class.java) {
            return false
        }
        val t = other as SpeedTestTask
        return taskId == t.taskId
    }

    override fun hashCode(): Int {
        return taskId.hashCode()
    }

    override fun toString(): String {
        return "SpeedTestTask(dest=$dest, pingTimes=$pingTimes, supportMultiTunnel=$supportMultiTunnel, supportDualProto=$supportDualProto, tag=$tag, useDedicatedSockets=$useDedicatedSockets)"
    }


}
