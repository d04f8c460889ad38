/*
 * Holds region-lock settings mapped to JSON keys for Gson and parcelable on Android. isValid
 * checks the mode, the numbers and the lists. equals and hashCode use the same eight fields.
 */
package com.sybetro.model

import com.sybetro.utils.gson.JsonUtils
import config.ConfigSerializer
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import java.util.Collections
import kotlinx.parcelize.Parcelize

/** Modes accepted by [AutoRegionLockConfig.isValid]. */
private val SUPPORTED_MODES: Set<String> = Collections.singleton("topN")

@Parcelize
data class AutoRegionLockConfig(
    @SerializedName("mode") @Expose var mode: String,
    @SerializedName("topN") @Expose var topN: Int = 1,
    @SerializedName("ping_after") @Expose var pingAfter: Float = 10f,
    @SerializedName("ping_duration") @Expose var pingDuration: Float = 1f,
    @SerializedName("all_game_regions") @Expose var allGameRegions: ArrayList<String> = ArrayList(),
    @SerializedName("all_game_ips") @Expose var allGameIps: ArrayList<String> = ArrayList(),
    @SerializedName("fallback_regions") @Expose var fallbackRegions: List<String> = ArrayList(),

    /** extra ban list. */
    @SerializedName("ban_list_extra_config_list")
    @Expose
    var banListExtraConfigList: ArrayList<BanListExtraConfig> = ArrayList(),
) : Parcelable, Validatable {
  // Checks run in order and return at the first failure; allGameIps and fallbackRegions are never
  // checked, so empty lists there still pass.
  override fun isValid(): Boolean {
    /** valid mode check */
    if (SUPPORTED_MODES.contains(mode).not()) {
      // Only "topN" is accepted; any other string fails, including one that differs only in case.
      return false
    }

    /** valid topN check */
    if (topN <= 0) {
      // topN must be at least 1; the default of 1 passes and 0 fails.
      return false
    }

    /** valid game region list check */
    if (allGameRegions.size == 0) {
      // A config left with the default empty allGameRegions always fails here.
      return false
    }

    /** valid ping after deadline. */
    if (pingAfter < 0) {
      // Zero passes; only a negative value such as -0.5f fails.
      return false
    }

    /** valid ping duration deadline. */
    if (pingDuration < 0) {
      return false
    }

    /** valid ban list extra config list. */
    if (banListExtraConfigList.all { it.isValid() }.not()) {
      // An empty list passes, since all over no elements is true.
      return false
    }

    return true
  }

  override fun toString(): String {
    return JsonUtils.dump(this)
  }

  // Lists compare element by element in order, so the same regions in another order are unequal.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AutoRegionLockConfig) return false

    if (mode != other.mode) return false
    if (topN != other.topN) return false
    if (pingAfter.compareTo(other.pingAfter) != 0) return false
    if (pingDuration.compareTo(other.pingDuration) != 0) return false
    if (allGameRegions != other.allGameRegions) return false
    if (allGameIps != other.allGameIps) return false
    if (fallbackRegions != other.fallbackRegions) return false
    if (banListExtraConfigList != other.banListExtraConfigList) return false

    return true
  }

  override fun hashCode(): Int {
    // Mixes the fields in declaration order with the multiplier 31; for example, a mode hash h and
    // topN 2 give 31*h+2 before pingAfter is mixed in.
    var result = mode.hashCode()
    result = 31 * result + topN
    result = 31 * result + pingAfter.hashCode()
    result = 31 * result + pingDuration.hashCode()
    result = 31 * result + allGameRegions.hashCode()
    result = 31 * result + allGameIps.hashCode()
    result = 31 * result + fallbackRegions.hashCode()
    result = 31 * result + banListExtraConfigList.hashCode()
    return result
  }
}
