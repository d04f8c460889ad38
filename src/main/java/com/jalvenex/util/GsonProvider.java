/*
 * Builds and returns a new Gson on each invoke call, so callers that take a Kotlin no-argument
 * function can supply it, with a dedicated adapter for Tunnel values.
 */
package com.jalvenex.util;

import com.jalvenex.model.Tunnel;
import com.google.gson.GsonBuilder;

import kotlin.jvm.functions.Function0;

public final class GsonProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // only fields marked with @Expose are (de)serialized
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        // Registered for the exact Tunnel class, so Tunnel values go through this adapter instead
        // of reflective field mapping.
        gsonBuilder.registerTypeAdapter(Tunnel.class, new GsonUtils.TunnelTypeAdapter());
        return gsonBuilder.create();
    }
}
