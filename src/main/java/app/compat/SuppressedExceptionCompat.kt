/*
 * Attaches one throwable to another as suppressed, calling Throwable.addSuppressed directly when
 * the reflected SDK level is 19 or higher or cannot be read, and otherwise deferring to the
 * PlatformCompat implementation.
 */
package app.compat

import app.platform.PlatformCompat

open class SuppressedExceptionCompat : PlatformCompat() {
    object SdkIntHolder {
        // SDK_INT read by reflection; null when unavailable or not positive
        val sdkInt: Int? by lazy {
            try {
                val field = Class.forName("android.os.Build\$VERSION").getField("SDK_INT")
                val value = field.get(null)
                val intValue = value as? Int
                intValue?.takeIf { it > 0 }
            } catch (e: Throwable) {
                null
            }
        }
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdk = SdkIntHolder.sdkInt
        // A null level, as when the Build class lookup fails, takes the direct path.
        if (sdk == null || sdk >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
