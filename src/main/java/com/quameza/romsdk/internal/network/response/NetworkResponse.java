/*
 * Base type for server responses. It holds the shared status and message fields and leaves isValid
 * to subclasses through Validatable. Its toString prints Object.toString followed by the JSON
 * form.
 */
package com.quameza.romsdk.internal.network.response;

import validation.Validatable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import config.ConfigSerializer;

import androidx.annotation.NonNull;

public abstract class NetworkResponse implements Validatable {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("message")
    public String message;

    /**
     * String status codes returned by the server.
     */
    public static class Status {
        /**
         * SimpleResponse compares status with this value to decide validity, and the comparison is
         * exact and case-sensitive.
         */
        public static final String OK = "ok";
    }

    @NonNull
    @Override
    public String toString() {
        String prefix = super.toString();
        new ConfigSerializer();
        return prefix + ConfigSerializer.converter.toJson(this);
    }
}
