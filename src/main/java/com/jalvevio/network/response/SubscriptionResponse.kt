/*
 * Holds the product groups offered for subscription and a collab name. isValid removes invalid
 * groups and mirrors the collab name into an MMKV store, and it always returns true.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.model.ProductConfig
import app.network.JsonData
import app.network2.MmkvStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionResponse : JsonData {

    @SerializedName("groups")
    @Expose
    lateinit var groups: List<ProductConfig>
        private set

    @SerializedName("collab_name")
    @Expose
    private var collabName: String? = null

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // Reassigns groups to the filtered list; if groups was never set, this read throws.
        groups = ValidationUtils.removeInvalidLogged("invalid subscription:", groups)  as List<ProductConfig>

        // Keep the stored collab name in step with the server's value
        val mmkv = MmkvStore.getOrCreate("safeshell_event_log_group")
        // An empty or missing name clears the stored key and a different name overwrites it. An
        // equal name is left alone, so no write happens.
        if (collabName.isNullOrEmpty()) {
            mmkv.remove("collab_name")
        } else if (mmkv.getString("collab_name", null) != collabName) {
            mmkv.putString("collab_name", collabName!!)
        }

        return true
    }

    override fun hasData(): Boolean {
        return false
    }

}
