/*
 * Keeps one process-wide, thread-safe map from string keys to JSONObject values; ConcurrentHashMap
 * rejects null keys and values.
 */
package app.billing3;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class JsonCache {
    @NotNull
    public static final ConcurrentHashMap<String, JSONObject> jsonCache = new ConcurrentHashMap<>();
}
