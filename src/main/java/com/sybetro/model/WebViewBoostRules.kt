/*
 * Parcelable pair of the canBoost flag and an optional sniServer, passed between processes.
 */
package com.sybetro.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebViewBoostRules(val canBoost: Boolean, val sniServer: String?) : Parcelable
