/*
 * Returns the name of the package that owns a fixed resource id, and falls back to the context's
 * own package name when that resource is not found.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;

public final class ResourcePackageHelper {
    public static String getResourcePackageName2(Context context) {
        try {
            return context.getResources().getResourcePackageName(2131886254);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }
}
