/*
 * Holds an account string and its gacc_code, mapped to JSON keys for Gson and parcelable on
 * Android; isValid passes both fields to ValidationUtils.allArgsNotEmpty.
 */
package com.sybetro.model

import validation.Validatable
import app.boost.core2.ValidationUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Account(
    @SerializedName("account") @Expose val account: String,
    @SerializedName("gacc_code") @Expose val gaccCode: String,
) : Validatable, Parcelable {
  override fun isValid(): Boolean {
    return ValidationUtils.allArgsNotEmpty(account, gaccCode)
  }
}
