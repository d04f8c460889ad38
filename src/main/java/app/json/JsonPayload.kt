package app.json

/** An event-log entry as JSON: on its own, and merged into the configured base log JSON. */
interface JsonPayload {
    fun toJson(): String

    fun toJsonWithConfig(): String
}
