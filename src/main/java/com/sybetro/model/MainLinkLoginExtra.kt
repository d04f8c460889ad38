package com.sybetro.model

import S5.a_2
import S5.c_2

/**
 * Both flags are integers with 0 as the default when absent.
 */
data class MainLinkLoginExtra(
    @field:a_2 @field:c_2("remote_smart_boost_enabled") var remoteSmartBoostEnabled: Int = 0,
    @field:a_2 @field:c_2("smart_boost") var smartBoost: Int = 0
)
