package com.quameza.romsdk.internal.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 状态为failure的时候用的
 */
public class FailureResponse<T extends NetworkResponse> extends SimpleResponse {
    /**
     * 原始失败响应
     */
    @SuppressWarnings("all")
    @Expose
    @SerializedName("origin_response_data")
    public T originResponse;
}
