package app.net.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of POST /a/v1/vpn/config/app/recommend/lines: the app ids to recommend lines for. */
data class AppIdsRequestBody(
    @SerializedName("app_ids") @Expose val appIds: List<String>
)
