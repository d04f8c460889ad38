/*
 * Wraps a status code, a message and a nested GetHostResponse taken from a JSON envelope.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

class HostResponse : JsonData {

    /**
     * 状态码
     */
    @Expose
    @SerializedName("code")
    private var code: Int = 0

    /**
     * 消息
     */
    @Expose
    @SerializedName("message")
    private var message: String? = null

    /**
     * 返回数据
     */
    @Expose
    @SerializedName("data")
    private var data: GetHostResponse? = null

    fun getData(): GetHostResponse? {
        return data
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    /**
     * Needs code 0 and a non-null data object whose own isValid passes; with null data the ?. call
     * yields null, which is not true. Running this also filters data's optional host list.
     */
    override fun isValid(): Boolean {
        return code == 0 && data?.isValid() == true
    }
}
