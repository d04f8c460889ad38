/*
 * Mutable holder of a retry count, a rate and an enabled flag, all starting at zero or false; the
 * int constructor's argument is not used.
 */
package app.boost2;

public final class ConfigState {
   public int retryCount = 0;
   public float rate = 0.0F;
   public boolean enabled = false;

   public ConfigState() {
   }

   public ConfigState(int flags) {
   }
}
