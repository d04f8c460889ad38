/*
 * Record of one VPN session: an optional id, a type, start and end times, and an optional app
 * string. Only `endTime` can change after construction.
 */
package app.model

class VpnHistoryInfo(
    val id: Int?,
    val type: Int,
    val startTime: Long,
    var endTime: Long,
    val apps: String?
) {
    /**
     * Every field, including the mutable `endTime`, takes part in equality. Two records of one
     * session differ before and after `endTime` is set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VpnHistoryInfo) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (apps != other.apps) return false
        return true
    }

    override fun hashCode(): Int {
        // A null `id` adds 0 to the hash, so records not yet given an id hash by their other
        // fields only.
        var result = id?.hashCode() ?: 0
        result = 31 * result + type
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + (apps?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VpnHistoryInfo(id=$id, type=$type, startTime=$startTime, endTime=$endTime, apps=$apps)"
    }
}
