/*
 * Gson-mapped feedback reply payload that checks its required fields and renders itself as JSON.
 * isValid requires non-empty content, callbackId and feedbackId. images may be null, but when
 * present every entry must be a non-empty string. Subclasses build on this check.
 */
package com.quameza.romsdk.internal.model;

import validation.Validatable;

import app.boost.core2.ValidationUtils;

import config.ConfigSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class FeedbackReply implements Validatable {

    /**
     * 回复的内容
     */
    @Expose
    @SerializedName("content")
    public String content;

    /**
     * 回复的单据 ID
     */
    @Expose
    @SerializedName("callback_id")
    public String callbackId;

    /**
     * 反馈附带的图片列表
     */
    @Expose
    @SerializedName("images")
    public ArrayList<String> images;

    /**
     * 反馈中的最近游戏
     */
    @Expose
    @SerializedName("last_game")
    public String lastGame;

    /**
     * 反馈单据 ID
     */
    @Expose
    @SerializedName("feedback_id")
    public String feedbackId;

    /**
     * 反馈中的最近账号
     */
    @Expose
    @SerializedName("last_acc")
    public String lastAcc;

    /**
     * 反馈中的网络类型
     */
    @Expose
    @SerializedName("network_type")
    public String networkType;

    @Override
    public boolean isValid() {
        // Example: with content and both ids set, a null images list passes, while a list
        // containing an empty string fails.
        return ValidationUtils.allArgsNotEmpty(content, callbackId, feedbackId) && (images == null || ValidationUtils.allStringsNotEmpty(images));
    }

    @Override
    @NonNull
    public final String toString() {
        new ConfigSerializer();
        // Because toString returns the JSON form, logging this object prints the payload fields
        // instead of an identity hash.
        return ConfigSerializer.converter.toJson(this);
    }
}
