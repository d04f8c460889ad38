/*
 * Feedback upload response that treats any body as valid, whatever its status or message.
 */
package com.quameza.romsdk.internal.network.response;

/**
 * 反馈返回值
 */
public class FeedbackResponse extends NetworkResponse {

    public FeedbackResponse() {
        super();
    }

    @Override
    public final boolean isValid() {
        //反馈使用网络上传即可，不需要判断返回的结果
        return true;
    }

}
