/*
 * Null-tolerant JSON decoding on ConfigSerializer that returns null for missing input or for a
 * NullPointerException during decoding, leaving a Sentry breadcrumb and uploading the exception.
 */
package app.ui.text

import config.ConfigSerializer
import app.network2.UploadExceptionJob
import com.google.gson.JsonParseException
import io.sentry.Sentry
import java.lang.reflect.Type
import kotlinx.coroutines.GlobalScope

@Suppress("SwallowedException")
inline fun <T> ConfigSerializer.fromJson(json: String?, clazz: Class<T>): T? {
    json ?: return null
    return try {
        decode(clazz, json)
    } catch (e: NullPointerException) {
        val error = "Fail to decode $clazz,json=$json"
        Sentry.addBreadcrumb(error, "GSON")

        CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(e))
        null
    }
}

@Suppress("SwallowedException")
inline fun <T> ConfigSerializer.fromJson(json: String?, type: Type?): T? {
    json ?: return null
    type ?: return null
    return try {
        gson.fromJson<T>(json, type)
    } catch (e: NullPointerException) {
        val error = "Fail to decode $type,json=$json"
        Sentry.addBreadcrumb(error, "GSON")

        CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(e))
        null
    } catch (err: JsonParseException) {
        err.printStackTrace()
        null
    }
}
