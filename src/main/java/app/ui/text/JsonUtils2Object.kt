package app.ui.text

import config.ConfigSerializer
import java.lang.reflect.Type

/**
 * The JSON helpers of JsonUtils2.kt in the static form the callers name: JsonUtils2.fromJson(
 * serializer, json, class or type). Null json gives null.
 */
object JsonUtils2 {

    @JvmStatic
    fun <T> fromJson(serializer: ConfigSerializer, json: String?, clazz: Class<T>): T? = serializer.fromJson(json, clazz)

    /**
     * The Type overload serves generic targets such as lists, whose element type a Class cannot
     * carry.
     */
    @JvmStatic
    fun <T> fromJson(serializer: ConfigSerializer, json: String?, type: Type?): T? = serializer.fromJson<T>(json, type)

    /**
     * deserialize and parse are the same call as the Class form of fromJson.
     */
    @JvmStatic
    fun <T> deserialize(serializer: ConfigSerializer, json: String?, clazz: Class<T>): T? = serializer.fromJson(json, clazz)

    @JvmStatic
    fun <T> parse(serializer: ConfigSerializer, json: String?, clazz: Class<T>): T? = serializer.fromJson(json, clazz)
}
