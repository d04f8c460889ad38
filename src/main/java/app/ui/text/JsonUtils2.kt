package app.ui.text

import app.config.ConfigSerializer
import app.network2.UploadExceptionJob
import com.google.gson.o_2
import io.sentry.p1_2
import java.lang.reflect.Type
import kotlinx.coroutines.GlobalScope

@Suppress("SwallowedException")
inline fun <T> ConfigSerializer.fromJson(json: String?, clazz: Class<T>): T? {
    // Only a NullPointerException is caught here. Other decode errors reach the caller.
    json ?: return null
    return try {
        decode(clazz, json)
    } catch (e: NullPointerException) {
        val error = "Fail to decode $clazz,json=$json"
        p1_2.b().v(error, "GSON")

        GlobalScope.launchWrapped(block = UploadExceptionJob(e))
        null
    }
}

@Suppress("SwallowedException")
inline fun <T> ConfigSerializer.fromJson(json: String?, type: Type?): T? {
    json ?: return null
    // A null type yields null without decoding.
    type ?: return null
    return try {
        gson.fromJson<T>(json, type)
    } catch (e: NullPointerException) {
        val error = "Fail to decode $type,json=$json"
        p1_2.b().v(error, "GSON")

        GlobalScope.launchWrapped(block = UploadExceptionJob(e))
        null
    } catch (err: o_2) {
        err.printStackTrace()
        null
    }
}
