package fission

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The config's "fission_tip": the text shown where free time can be earned by sharing.
 */
class FissionTip(
    @SerializedName("text") @Expose val text: String? = null
)
