/*
 * Converts lists of AccEchoResult to and from a JSON array for JsonUtils, which finds both methods
 * through their shared Converter tag. Each element stores its concrete class name under "_type",
 * so the list can be rebuilt with the right subclasses.
 */
package com.sybetro.utils.gson

import config.ConfigSerializer
import com.sybetro.task.AccEchoResult
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

object JsonConverter {

    // For AccEchoResult

    @JvmStatic
    @Converter(tag = "AccEchoResult::class")
    fun fromAccEchoResults(results: List<AccEchoResult>): JsonElement {
        val jsonArray = JsonArray()
        for (result in results) {
            val jsonObject = ConfigSerializer().JsonSerializer.toJsonTree(result).asJsonObject
            // Records the runtime class, because the declared element type alone cannot tell which
            // subclass to rebuild.
            jsonObject.addProperty("_type", result::class.java.name)
            jsonArray.add(jsonObject)
        }
        return jsonArray
    }

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    @Converter(tag = "AccEchoResult::class")
    fun toAccEchoResults(jsonElement: JsonElement): List<AccEchoResult> {
        val result = mutableListOf<AccEchoResult>()
        val jsonArray = jsonElement.asJsonArray

        for (item in jsonArray) {
            // Class.forName throws ClassNotFoundException for any name it cannot load, and that
            // exception passes to the caller.
            val typeName = item.asJsonObject["_type"]?.asString ?: "javaClass"
            val clazz = Class.forName(typeName)
            val obj = try {
                ConfigSerializer().JsonSerializer.fromJson(item, clazz as Class<AccEchoResult>)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
            result.add(obj as AccEchoResult)
        }

        return result
    }
}
