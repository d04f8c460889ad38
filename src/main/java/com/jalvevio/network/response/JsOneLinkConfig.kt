/*
 * Holds the parameters of a onelink link read from JSON: template id, deep link value, source,
 * invite text, promotion and content. isValid requires all six strings to be non-empty. Getters
 * are exposed for five of them; source is checked but has no getter here.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class JsOneLinkConfig : JsonData {

    /**
     * onelink的模板id
     */
    @Expose
    @SerializedName("template_id")
    private lateinit var templateId: String

    @Expose
    @SerializedName("deep_link_value")
    private lateinit var deepLinkValue: String

    /**
     * 渠道来源
     */
    @Expose
    @SerializedName("source")
    private lateinit var source: String

    /**
     * 邀请码
     */
    @Expose
    @SerializedName("invite_text")
    private lateinit var inviteText: String

    @Expose
    @SerializedName("promotion")
    private lateinit var promotion: String

    /**
     * onelink 内容
     */
    @Expose
    @SerializedName("content")
    private lateinit var content: String

    fun getContent(): String {
        return content
    }

    fun getDeepLinkValue(): String {
        return deepLinkValue
    }

    fun getInviteText(): String {
        return inviteText
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    fun getPromotion(): String {
        return promotion
    }

    fun getTemplateId(): String {
        return templateId
    }

    /**
     * One empty field, such as an empty invite_text, rejects the whole config even when the other
     * five are filled.
     */
    override fun isValid(): Boolean {
        return ValidationUtils.allArgsNotEmpty(templateId, deepLinkValue, source, inviteText, promotion, content)
    }
}
