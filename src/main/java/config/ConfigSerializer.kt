package config

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The app's JSON (de)serializer for its models: Gson over the fields marked @Expose only.
 */
class ConfigSerializer {

    val gson: Gson
        get() = Companion.gson

    @Suppress("PropertyName")
    val JsonSerializer: Gson
        get() = Companion.gson

    fun toJson(src: Any?): String = gson.toJson(src)

    /**
     * Gson gives null for empty json as well as for a literal null.
     */
    fun <T> decode(clazz: Class<T>, json: String): T? = gson.fromJson(json, clazz)

    fun <T> fromJson(clazz: Class<T>, json: String): T? = decode(clazz, json)

    companion object {
        @JvmField
        val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        // converter, JsonSerializer and the instance getters all return this same Gson.
        @JvmField
        val converter: Gson = gson

        @JvmField
        val JsonSerializer: Gson = gson

        fun toJson(src: Any?): String = gson.toJson(src)

        @JvmStatic
        fun <T> deserialize(clazz: Class<T>, json: String): T? = gson.fromJson(json, clazz)
    }
}
