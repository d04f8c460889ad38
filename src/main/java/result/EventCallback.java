/*
 * Single-method callback that receives a non-null ConfigEvent whenever onEvent is called.
 */
package result;

import config.ConfigEvent;

import org.jetbrains.annotations.NotNull;

public interface EventCallback {
   void onEvent(@NotNull ConfigEvent event);
}
