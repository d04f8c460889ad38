package com.jalvenex.util

import android.util.Log
import com.jalvenex.model.Tunnel
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import config.ConfigSerializer
import zenviro.LogDispatcher
import java.lang.reflect.Type

object GsonUtils {
    val gson: Gson by lazy { GsonProvider().invoke() as Gson }

    @JvmStatic
    fun toJson2(obj: Any): String {
        return gson.toJson(obj)
    }

    /**
     * Returns null on any parse failure, so callers cannot tell malformed JSON from a literal JSON
     * null.
     */
    fun fromJson(clazz: Class<*>, json: String): Any? = try {
        gson.fromJson<Any>(json, clazz as Type)
    } catch (e: JsonParseException) {
        LogDispatcher.log(Log.ERROR, "load_json $json failed, $e")
        null
    } catch (t: Throwable) {
        LogDispatcher.log(Log.ERROR, "load_json $json failed,exception $t")
        // The failure is handed to the throwable handler the app installed (an exception upload);
        // with none set it is only logged.
        LogDispatcher.handler?.invoke(t)
        null
    }


    // A tunnel is stored as its class name plus the JSON of the concrete subclass
    class TunnelTypeAdapter : JsonSerializer<Tunnel>, JsonDeserializer<Tunnel> {
        /**
         * Anything other than a JSON object, or a type name other than the two known subclasses,
         * yields null instead of throwing.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Tunnel? {
            json ?: return null
            if (json !is JsonObject) return null
            return when (json.get("type")?.asString) {
                Tunnel.GlobalModeTunnel::class.java.simpleName -> {
                    val tunnel = json.get("origin_data").asString
                    ConfigSerializer().fromJson(Tunnel.GlobalModeTunnel::class.java, tunnel) as Tunnel?
                }
                Tunnel.AppModeTunnel::class.java.simpleName -> {
                    val tunnel = json.get("origin_data").asString
                    ConfigSerializer().fromJson(Tunnel.AppModeTunnel::class.java, tunnel) as Tunnel?
                }
                else -> null
            }
        }

        /**
         * The nested JSON is kept as a string property, so origin_data must be read back with asString
         * as a string and parsed again.
         */
        override fun serialize(src: Tunnel?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val originData = ConfigSerializer().gson.toJson(src)
            return JsonObject().apply {
                addProperty("origin_data", originData)
                // A null tunnel produces an object with no type field, which deserialize() then maps back to
                // null.
                src?.let { addProperty("type", it::class.java.simpleName) }
            }
        }
    }
}
