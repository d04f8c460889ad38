/*
 * Game list response mapped from the "list" key. It is valid only when ValidationUtils.allValid
 * accepts the games list, so null handling depends on that helper.
 */
package com.quameza.romsdk.internal.network.response;

import app.boost.core2.ValidationUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.quameza.romsdk.model.Game;

import java.util.ArrayList;

/**
 * 游戏列表返回值
 */
public class GamesResponse extends NetworkResponse {
    /**
     * 游戏列表
     */
    @Expose
    @SerializedName("list")
    public ArrayList<Game> games;

    @Override
    public final boolean isValid() {
        return ValidationUtils.allValid(games);
    }

}
