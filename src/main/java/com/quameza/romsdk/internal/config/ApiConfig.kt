/*
 * Registers the known API hosts with their environments; the one base URL from ApiEndpoints is
 * marked as release.
 */
package com.quameza.romsdk.internal.config

import androidx.annotation.Keep
import app.boost2.ApiEndpoints

object ApiConfig {
    /**
     * 配置所有存在的域名及其对应的环境
     */
    @Keep
    fun getAllHost(): Map<String, ApiHost.Environment> {
        return hashMapOf(
            ApiEndpoints.getBaseUrl() to ApiHost.Environment.RELEASE,
        )
    }
}
