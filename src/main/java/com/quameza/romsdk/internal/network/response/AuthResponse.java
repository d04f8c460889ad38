/*
 * Session request result whose sid comes from a response header. It is valid only when sid is
 * non-empty.
 */
package com.quameza.romsdk.internal.network.response;

import app.boost.core2.ValidationUtils;

/**
 * /auth 接口返回
 */
public class AuthResponse extends NetworkResponse {

    /**
     * Session ID
     * 该数据存在header中，不在body中
     */
    public String sid;

    @Override
    public final boolean isValid() {
        return ValidationUtils.isNotEmpty(sid);
    }

}
