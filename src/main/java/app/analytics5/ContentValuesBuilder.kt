package app.analytics5

import android.content.ContentValues

/**
 * Build an android.content.ContentValues from key-value pairs.
 *
 * For each |(key, value)| pair, we get it mapped to |ContentValues| key-value pair
 * by calling the right |ContentValues.put(key, someValue)| function where someValue
 * is the original value type cast to the correct argument type.
 *
 * A client needs to supply a value of the right type for the column. For example
 * |ContentValues.put(key, 123L)| correspond to the sqlite type "INTEGER".
 *
 * |ContentValues.put(key, someValue)| accepts these types for someValue: String, Boolean,
 * Short, Int, Long, Float, Double, Byte, ByteArray.
 * |null| has special meaning to put a column with a NULL value for the value.
 */
object ContentValuesBuilder {
  /**
   * Keys repeated in pairs keep the last value put.
   */
  fun buildContentValues(
    vararg pairs: Pair<
      String,
      Any?,
      >
  ): ContentValues {
    // The pair count is only a capacity hint for the map.
    return ContentValues(
      pairs.size
    ).also { cv ->
      pairs.forEach { (key, value) ->
        if (value == null) {
          // A null value stores a column NULL rather than skipping the key.
          cv.putNull(key)
        } else {
          // Other types, such as Char or a boxed list, throw instead of being converted.
          when (value) {
            is String -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is Boolean -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            is Short -> cv.put(key, value)
            else -> throw IllegalArgumentException(
              "Illegal value type ${value.javaClass.canonicalName} " +
                "for key \"" + key + "\""
            )
          }
        }
      }
    }
  }
}
