/*
 * Converts density-independent units to pixels and reads screen size from the display metrics or
 * the resource configuration. Each method is static and keeps no state, relying only on the
 * Context passed in.
 */
package app.boost.core2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public final class DeviceUtils {
  public static int dpToPx(Context context, float dp) {
    // The cast truncates toward zero, so 3.5dp at density 1.5 gives 5.25 and returns 5.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  public static float getScreenDiagonalInches(Context context) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    // No window service means a diagonal of 0 instead of an exception.
    if (wm == null) {
      return 0;
    }
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    // Pixels divided by dots per inch gives inches per side, and the diagonal then follows from
    // Pythagoras.
    double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
    double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
    return (float) Math.sqrt(x + y);
  }

  public static boolean isLargeScreen(Context context) {
    // large or xlarge screen size
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
  }
}
