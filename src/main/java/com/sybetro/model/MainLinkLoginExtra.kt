/*
 * Login extras that Gson maps under snake_case JSON names. Both flags are integers that default to
 * 0.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MainLinkLoginExtra(
    @field:Expose @field:SerializedName("remote_smart_boost_enabled") var remoteSmartBoostEnabled: Int = 0,
    @field:Expose @field:SerializedName("smart_boost") var smartBoost: Int = 0
)
