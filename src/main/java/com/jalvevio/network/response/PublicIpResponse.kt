/*
 * Holds a public IP and a region read from JSON. Both default to empty strings, so a missing field
 * fails isValid instead of throwing.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.jalvenex.util.GsonUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PublicIpResponse : JsonData {

  @SerializedName("public_ip")
  @Expose
  var publicIp: String = ""
    private set


  @SerializedName("region")
  @Expose
  var region: String = ""
    private set

  override fun isValid(): Boolean {
    return ValidationUtils.allArgsNotEmpty(publicIp,region)
  }

  override fun hasData(): Boolean {
    return false
  }

  override fun parseJson(json: String) {
    super.parseJson(json)
  }

  override fun toString(): String {
    // The string form is produced by GsonUtils.toJson2 on this whole object.
    return GsonUtils.toJson2(this)
  }

}
