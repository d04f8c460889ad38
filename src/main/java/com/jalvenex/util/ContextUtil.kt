/*
 * Returns the process's Application as a Context by calling ActivityThread.currentApplication
 * reflectively. Any failure becomes an IllegalStateException.
 */
package com.jalvenex.util

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep

object ContextUtil {
    // ActivityThread.currentApplication() is a hidden API, so it is reached through reflection
    @SuppressLint("PrivateApi")
    @Keep
    fun getContext(): Context   {
        try {
            // The method is static, so it takes no receiver. A null result fails the cast below
            // and is rethrown the same way.
            val `object` = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
            return `object` as Context
        } catch (e: Exception) {
            throw IllegalStateException("Get context from activity thread failed", e)
        }

    }
}
