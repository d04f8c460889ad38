/*
 * Immutable record of one event with its app key, serialized parameters and an optional
 * originating time.
 */
package app.model2

data class FCountEvent(
    val uuid: String,
    val appKey: String,
    val eventName: String,
    val eventParams: String,
    val originatingTimeStamp: Long?
)
