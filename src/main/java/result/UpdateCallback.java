/*
 * Single-method callback that receives a non-null ConfigUpdate whenever onUpdate is called.
 */
package result;

import config.ConfigUpdate;

import org.jetbrains.annotations.NotNull;

public interface UpdateCallback {
   void onUpdate(@NotNull ConfigUpdate update);
}
