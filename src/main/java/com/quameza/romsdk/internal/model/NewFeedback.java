/*
 * New-issue feedback ticket that adds a type and contact to the reply fields. It is valid only
 * when the inherited checks pass and both added fields are non-empty.
 */
package com.quameza.romsdk.internal.model;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新的问题反馈单据
 */
public class NewFeedback extends FeedbackReply {
    /**
     * 反馈类型
     */
    @Expose
    @SerializedName("type")
    public String feedbackType;

    /**
     * 用户联系方式
     */
    @Expose
    @SerializedName("contact")
    public String contact;

    @Override
    public final boolean isValid() {
        return super.isValid() && ValidationUtils.allArgsNotEmpty(feedbackType, contact);
    }
}
