/*
 * Error code and message, passable as a Parcelable, with no Gson annotations.
 */
package com.jalvenex.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VpnError constructor(val code: Int, val msg: String): Parcelable
