package app.payload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One selected app of SelectAppsRequest: its multipath tunneling id and the chosen line. */
data class SelectedAppItem(
    @SerializedName("app_id") @Expose val appId: String,
    @SerializedName("line_id") @Expose val lineId: String
)
