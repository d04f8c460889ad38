package eventlog

import org.json.JSONObject

/**
 * One client log entry that [EventLogger] uploads; each entry gives its own JSON form.
 */
interface LogEvent {
    /**
     * Each entry defines its own keys; no shared fields are added here.
     */
    fun toJson(): JSONObject
}
