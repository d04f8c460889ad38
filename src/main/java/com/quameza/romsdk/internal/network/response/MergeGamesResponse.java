/*
 * Merged game library response whose paged data under "data" decides validity. It passes only when
 * ValidationUtils.isValid accepts pageGames.
 */
package com.quameza.romsdk.internal.network.response;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.quameza.romsdk.internal.model.PageGames;

/**
 * 聚合游戏库返回值
 */
public class MergeGamesResponse extends NetworkResponse {
    /**
     * 分页游戏数据
     */
    @Expose
    @SerializedName("data")
    public PageGames pageGames;

    @Override
    public final boolean isValid() {
        return ValidationUtils.isValid(pageGames);
    }

}
