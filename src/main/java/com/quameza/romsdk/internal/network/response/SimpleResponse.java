/*
 * Response that is valid only when status equals "ok" exactly, so null or "OK" fails. Its toString
 * drops the inherited class-name prefix and prints only JSON.
 */
package com.quameza.romsdk.internal.network.response;

import config.ConfigSerializer;

import androidx.annotation.NonNull;

/**
 * 简单封装，用ok/failed状态码的返回
 */
public class SimpleResponse extends NetworkResponse {

    @Override
    public final boolean isValid() {
        return status != null && status.equals(Status.OK);
    }

    @NonNull
    @Override
    public final String toString() {
        new ConfigSerializer();
        return ConfigSerializer.converter.toJson(this);
    }
}
