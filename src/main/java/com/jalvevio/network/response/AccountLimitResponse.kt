package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData

/**
 * 账户限制响应数据类
 * 用于存储账户状态限制和对话框文本信息
 *
 * 主要功能：
 * - 存储账户限制状态信息
 * - 控制对话框的显示/隐藏
 * - 判断账户状态
 *
 * @property limitStatus 限制状态码
 * @property dialogText 对话框文本
 */
data class AccountLimitResponse(
    @SerializedName("limit_status") @Expose private val limitStatus: Int,
    @SerializedName("dialog_text") @Expose val dialogText: String? = null
) : JsonData {
    
    /**
     * 判断是否应该显示对话框
     * @return 如果状态不是正常状态、对话框文本不为空且状态码不为3，则返回true
     */
    fun shouldShowDialog() = !isNormalStatus() && !dialogText.isNullOrEmpty() && limitStatus != 3
    
    /**
     * 判断是否为正常状态
     * @return 如果状态为0或-1，则返回true
     */
    fun isNormalStatus() = limitStatus == 0 || limitStatus == -1
    
    /**
     * 判断状态码是否为11
     * @return 如果状态为11，则返回true
     */
    fun isStatusEleven() = limitStatus == 11
    
    /**
     * 判断状态码是否为7
     * @return 如果状态为7，则返回true
     */
    fun isStatusSeven() = limitStatus == 7

    /**
     * 判断状态码是否为1
     * @return 如果状态为1，则返回true
     */
    fun isStatusOne() = limitStatus == 1

    /**
     * 判断状态码是否为2或1
     * @return 如果状态为2或1，则返回true
     */
    fun isStatusTwoOrOne() = (limitStatus == 2 || limitStatus == 1)

    /**
     * 判断状态码是否为8、9或2
     * @return 如果状态为8、9或2，则返回true
     */
    fun isStatusEightNineOrTwo() = (limitStatus == 8 || limitStatus == 9 || limitStatus == 2)

    /**
     * 判断状态码是否为10
     * @return 如果状态为10，则返回true
     */
    fun isStatusTen() = limitStatus == 10
    /**
     * 判断状态码是否为-1
     * @return 如果状态为-1，则返回true
     */
    fun isStatusMinusOne() = limitStatus == -1

    /**
     * Always true, so any limit_status value is accepted here; the status helpers above decide
     * what each code means.
     */
    override fun isValid(): Boolean {
        return true
    }
}
