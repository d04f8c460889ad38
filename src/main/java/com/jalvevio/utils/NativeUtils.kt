/*
 * Loads the "nativeutils" library and calls its init when the object is first used, then exposes
 * native functions through thin Kotlin wrappers. onLog forwards log records to LogDispatcher.
 */
package com.jalvevio.utils

import androidx.annotation.Keep
import zenviro.LogDispatcher

object NativeUtils {
    init {
        System.loadLibrary("nativeutils")
        init()
    }

    /**
     * Caches the first checkBuildTags result for buildTagsFlag, while hasBuildTags calls the
     * native check every time.
     */
    private val buildTagsLazy = lazy {
        checkBuildTags()
    }

    fun hasBuildTags() = checkBuildTags()

    fun hasDeviceRoot() = checkDeviceRoot()

    fun buildTagsFlag()=buildTagsLazy.value

    external fun init()

    external fun getNativeAPI( name: String, key: String, iv: String, data: String,appId: String?): String

    external fun getSecretKey(): String

    private external fun checkDeviceRoot(): Boolean

    private external fun checkBuildTags(): Boolean

    @Keep
    private fun onLog(priority: Int, message: String) {
        LogDispatcher.log(priority, message)
    }
}
