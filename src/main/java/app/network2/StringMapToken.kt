/*
 * Gson type token that keeps Map<String, String> generic types for parsing.
 */
package app.network2

import com.google.gson.reflect.TypeToken

class StringMapToken : TypeToken<Map<String, String>>()
