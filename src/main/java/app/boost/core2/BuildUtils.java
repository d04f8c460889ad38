package app.boost.core2;

import android.os.Build;

public final class BuildUtils {

    /**
     * Nougat is API level 24.
     */
    public static boolean isAtLeastNougat() {
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;   // Android N version or newer
        } else {
            return false;  // Old version
        }
    }
}
