package app.boost.core2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;

public final class NetworkChecker {

  /**
   * Check if a dialog is currently active.
   *
   * @return true if the dialog is active, false otherwise.
   */
  public static boolean isDialogActive(@NonNull Dialog dialog) {
    // A finishing or destroyed activity makes the dialog count as inactive.
    if (dialog.getContext() instanceof Activity) {
      Activity activity = (Activity) dialog.getContext();
      return !activity.isFinishing() && !activity.isDestroyed();
    }

    // Only one ContextWrapper level is unwrapped; deeper wrapping or a non-activity context falls
    // through to true.
    if (dialog.getContext() instanceof ContextWrapper) {
      Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
      if (context instanceof Activity) {
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
      }
    }

    // default case
    return true;
  }
}
