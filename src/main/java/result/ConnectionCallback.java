/*
 * Callback contract for route changes, status events and enabled-state changes; onEnabledChanged
 * returns a boolean to its caller.
 */
package result;

import app.boost2.SentryEventListener;

import org.jetbrains.annotations.NotNull;

public interface ConnectionCallback {
   void onRouteChanged(@NotNull BaseResult2 result);

   void onStatus(@NotNull SentryEventListener status);

   boolean onEnabledChanged(boolean status);
}
