package app.event

import app.model2.AppConfig
import java.io.IOException

/**
 * A stand-in for the FCount config service, which gives the upload target and credentials of an
 * app key. That service can't be had here, so no key has a config: getConfig fails with an
 * IOException and EventRepo keeps the events stored.
 */
object ServerConfigRepo {
    /** The service refused the app key; EventRepo then drops that key's events. */
    class UnauthorizedException(message: String) : Exception(message)

    @Throws(IOException::class, UnauthorizedException::class)
    fun getConfig(appKey: String): AppConfig {
        throw IOException("no FCount server config for $appKey")
    }
}
