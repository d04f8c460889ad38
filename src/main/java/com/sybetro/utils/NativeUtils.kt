/*
 * Exposes native functions from the sdkutils library, which is loaded when the object is first
 * initialized.
 */
package com.sybetro.utils

object NativeUtils {
    init {
        System.loadLibrary("sdkutils")
    }

    @JvmStatic
    external fun getNativeAPI(first: String, second: String, third : String?): String

    @JvmStatic
    external fun getDeviceName(): String

    @JvmStatic
    external fun checkDeviceUidReadable(): Boolean

}
