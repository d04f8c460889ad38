package com.jalvenex.util

import android.util.Log
import com.jalvenex.model.Tunnel
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.google.gson.o_2
import coroutine.DefaultDispatcher
import download.FileDownloader
import launcher.UploadJobLauncher
import app.network2.UploadExceptionJob
import config.ConfigSerializer
import zenviro.LogDispatcher
import java.lang.reflect.Type

object GsonUtils {
    val gson by lazy { Gson() }

    fun toJson2(obj: Any): String {
        return gson.toJson(obj)
    }

    /**
     * Returns null on any parse failure, so callers cannot tell malformed JSON from a literal JSON
     * null.
     */
    fun fromJson(clazz: Class<*>, json: String): Any? = try {
        gson.fromJson<Any>(json, clazz as Type)
    } catch (e: o_2) {
        LogDispatcher.logger?.invoke(Log.ERROR, "load_json $json failed, $e")
        null
    } catch (t: Throwable) {
        LogDispatcher.logger?.invoke(Log.ERROR, "load_json $json failed,exception $t")
        // An exception upload job is queued only when FileDownloader.instance exists; otherwise
        // the failure is only logged.
        if (FileDownloader.instance != null) {
            UploadJobLauncher.launch(DefaultDispatcher, UploadExceptionJob(t, null))
        }
        null
    }


    // A tunnel is stored as its class name plus the JSON of the concrete subclass
    class TunnelTypeAdapter : JsonSerializer<Tunnel>, JsonDeserializer<Tunnel> {
        /**
         * Anything other than a JSON object, or a type name other than the two known subclasses,
         * yields null instead of throwing.
         */
        override fun a(json: JsonElement?): Tunnel? {
            json ?: return null
            if (json !is JsonObject) return null
            return when (json.o("type").g()) {
                Tunnel.GlobalModeTunnel::class.java.simpleName -> {
                    val tunnel = json.o("origin_data").g()
                    ConfigSerializer().fromJson(Tunnel.GlobalModeTunnel::class.java, tunnel) as Tunnel?
                }
                Tunnel.AppModeTunnel::class.java.simpleName -> {
                    val tunnel = json.o("origin_data").g()
                    ConfigSerializer().fromJson(Tunnel.AppModeTunnel::class.java, tunnel) as Tunnel?
                }
                else -> null
            }
        }

        /**
         * The nested JSON is kept as a string property, so origin_data must be read back with g()
         * as a string and parsed again.
         */
        override fun b(src: Tunnel?): JsonObject {
            val originData = ConfigSerializer().gson.toJson(src)
            return JsonObject().apply {
                addProperty("origin_data", originData)
                // A null tunnel produces an object with no type field, which a() then maps back to
                // null.
                src?.let { addProperty("type", it::class.java.simpleName) }
            }
        }
    }
}
