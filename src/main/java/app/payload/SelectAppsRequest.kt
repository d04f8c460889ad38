package app.payload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of POST /a/v1/vpn/config/app/selected: the selected (tunneling id, line id) pairs. */
data class SelectAppsRequest(
    @SerializedName("apps") @Expose val apps: List<SelectedAppItem>
)
