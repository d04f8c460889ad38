/*
 * Checks event param keys against rules chosen by bit flags, throwing IllegalArgumentException
 * from require at the first key that breaks one; an empty map always passes.
 */
package app.analytics5

class EventParamValidator(private val validationFlags: Long) {

  fun validateParams(params: Map<String, Any>) {
    // Flag bit 2 enables the param name pattern check.
    if (validationFlags and 2L != 0.toLong()) {
      params.forEach {
        val name = it.key
        require(eventNamePattern.value.matchEntire(name) != null) {
          "event param name illegal: $name, " +
            "the correct name pattern is ${eventNamePattern.value.pattern}"
        }
      }
    }
    // Flag bits 2 and 4 enable the key length and reserved key checks.
    if (validationFlags and 6L != 0.toLong()) {
      params.forEach {
        val key = it.key
        require(key.length <= PARAM_NAME_MAX_LEN) {
          "Key $key too long (exceeding the 100 limit)"
        }
        // Compared ignoring case, so a key like Session_ID is rejected.
        reservedKeys.forEach { reserved ->
          require(!reserved.equals(key, ignoreCase = true)) {
            "Conflicting reserved param name with key $key. Reserved keys include " +
              reservedKeys.joinToString(",")
          }
        }
      }
    }
  }

  private val paramNamePattern = lazy {
    Regex(
      "^(?!flerken_)[a-z][a-z0-9_]{0,99}\$",
      RegexOption.IGNORE_CASE
    )
  }
  private val eventNamePattern = lazy {
    Regex(
      "^[a-z][a-z0-9_]{0,127}\$",
      RegexOption.IGNORE_CASE
    )
  }

  companion object {
    // Maximum length of a param name.
    private const val PARAM_NAME_MAX_LEN = 100

    private val reservedKeys = arrayOf(
      "uid",
      "source", "project", "unique_id", "session_id",
      "event", "timestamp", "secret", "dt"
    )
  }
}
