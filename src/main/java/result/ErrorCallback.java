/*
 * Callback receiving a non-null ConfigError along with a cause string that is not marked non-null.
 */
package result;

import config.ConfigError;

import org.jetbrains.annotations.NotNull;

public interface ErrorCallback {
    void onError(@NotNull ConfigError error, String cause);
}
