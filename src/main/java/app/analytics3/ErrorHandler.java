/*
 * Callback contract that receives a Throwable through its single onError method.
 */
package app.analytics3;

import org.jetbrains.annotations.NotNull;

public interface ErrorHandler {
   void onError(@NotNull Throwable error);
}
