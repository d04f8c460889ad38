/*
 * Carries a OneLink template id, deep link value and invite text; all three are lateinit, set only
 * by deserialization, and must be non-empty to pass isValid.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OneLinkConfig : JsonData {

    @SerializedName("template_id")
    @Expose
    lateinit var templateId:String
        private set

    @SerializedName("deep_link_value")
    @Expose
    lateinit var deepLinkValue:String
        private set

    @SerializedName("invite_text")
    @Expose
    lateinit var inviteText:String
        private set

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // A field absent from the JSON and never set makes this read throw rather than return
        // false.
        return ValidationUtils.allArgsNotEmpty(templateId,deepLinkValue,inviteText)
    }

    override fun hasData(): Boolean {
        return false
    }
}
