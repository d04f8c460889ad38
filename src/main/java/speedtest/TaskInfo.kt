package speedtest

data class TaskInfo(
    val id: String,
    val oversea: Boolean,
    val isVip: Boolean = true,
    val round: Int = Int.MAX_VALUE,
    val roundInterval: Long = 0L,
    val policy: TaskType = TaskType.B,
    val timeout: Long = 2000,
) {
    /**
     * Two tasks are equal when id and oversea match. The other fields are ignored, and
     * hashCode uses only id and oversea as well.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskInfo) return false

        return id == other.id && oversea == other.oversea
    }

    override fun hashCode(): Int = 31 * id.hashCode() + oversea.hashCode()
}
