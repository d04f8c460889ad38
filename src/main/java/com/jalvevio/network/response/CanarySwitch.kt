/*
 * Canary version switches for cronet and game mode. Every parameter has a default, so Kotlin emits
 * a no-argument constructor and missing keys keep 0 and 1.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 灰度开关配置类
 * 用于存储cronet和游戏模式的版本配置
 */
class CanarySwitch(
    @SerializedName("cronet_version") @Expose var cronetVersion: Int? = 0,
    @SerializedName("game_mode_version") @Expose var gameModeVersion: Int? = 1
) : JsonData {
    /**
     * An explicit JSON null is not rejected.
     */
    override fun isValid(): Boolean = true
}
