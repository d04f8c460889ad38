/*
 * Recommended games response whose payload under "data" decides validity. It passes only when
 * ValidationUtils.isValid accepts recommendGames.
 */
package com.quameza.romsdk.internal.network.response;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.quameza.romsdk.internal.model.RecommendGames;

public class RecommendGamesResponse extends NetworkResponse {

    /**
     * 推荐游戏列表
     */
    @Expose
    @SerializedName("data")
    public RecommendGames recommendGames;

    @Override
    public final boolean isValid() {
        return ValidationUtils.isValid(recommendGames);
    }
}
