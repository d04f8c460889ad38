/*
 * Serializes and parses objects with the shared Gson serializer, then applies custom conversion
 * through reflection. This applies only to fields that carry both @Converter and @SerializedName.
 * For each such field, the JsonConverter method with the same tag and a fitting signature supplies
 * the value for that JSON key. Any error in the reflection pass is logged and swallowed, and
 * whatever has been built so far is still returned.
 */
package com.sybetro.utils.gson

import config.ConfigSerializer
import com.google.gson.annotations.SerializedName
import app.feedback.Logger
import app.measurement.CommonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import kotlin.reflect.KClass

object JsonUtils {

    fun <T : Any> dump(any: T): String {
        val json = ConfigSerializer().JsonSerializer.toJsonTree(any)
        try {
            val fields = any::class.java.declaredFields

            // Replace each field marked with @Converter by the output of the matching JsonConverter method
            for (field in fields) {
                val converter = field.getAnnotation(Converter::class.java) ?: continue
                // Fields also need the SerializedName annotation, whose value is the JSON key being replaced.
                val name = field.getAnnotation(SerializedName::class.java) ?: continue

                // Defaults to Gson's own output for the key, which stays in place when no matching
                // converter method is found.
                var element = json.asJsonObject[name.value]

                val methods = JsonConverter::class.java.declaredMethods
                for (method in methods) {
                    val conv = method.getAnnotation(Converter::class.java) ?: break
                    if (conv.tag == converter.tag) {
                        // Selection goes by parameter type. A List field matches
                        // fromAccEchoResults(List), not toAccEchoResults(JsonElement), even though
                        // both carry the same tag.
                        if (method.parameterTypes.size == 1
                            && method.parameterTypes[0] == field.type
                        ) {
                            field.isAccessible = true
                            element =
                                method.invoke(null, field.get(any)) as JsonElement
                            break
                        }
                    }
                }

                // Removes the key and then adds it again, which puts the converted value under the
                // same key.
                json.asJsonObject.remove(name.value)
                json.asJsonObject.add(name.value, element)
            }
        } catch (t: Throwable) {
            Logger.log("CORE", "JsonUtils dump error: " + t)
        }
        return json.toString()
    }

    /**
     * Returns null when Gson reports a JsonSyntaxException; otherwise, it returns the object even
     * if a later converter step fails.
     */
    fun <T : Any> load(json: String, clazz: KClass<T>): T? {
        val element = CommonUtils.parseJsonString(json)
        val any = try {
            ConfigSerializer().JsonSerializer.fromJson(element, clazz.java as Class<T>)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        } ?: return null

        try {
            val fields = clazz.java.declaredFields

            for (field in fields) {
                val converter = field.getAnnotation(Converter::class.java) ?: continue
                val name = field.getAnnotation(SerializedName::class.java) ?: continue

                val methods = JsonConverter::class.java.declaredMethods
                for (method in methods) {
                    val conv = method.getAnnotation(Converter::class.java) ?: break
                    if (conv.tag == converter.tag) {
                        // The method must return the field's type and take a JsonElement, which
                        // selects toAccEchoResults over fromAccEchoResults for a List field that
                        // shares the tag.
                        if (method.returnType == field.type
                            && method.parameterTypes.size == 1
                            && method.parameterTypes[0] == JsonElement::class.java
                        ) {
                            field.isAccessible = true
                            method.isAccessible = true
                            // Gives the converter the raw element under the SerializedName key, replacing
                            // what Gson already put in the field.
                            field.set(any, method.invoke(null, element.asJsonObject[name.value]))
                            break
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.log("CORE", "JsonUtils load error: " + t)
        }
        return any
    }
}
