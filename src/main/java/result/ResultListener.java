/*
 * Single-method listener that receives a non-null BaseResult2 whenever onResult is called.
 */
package result;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
   void onResult(@NotNull BaseResult2 result);
}
