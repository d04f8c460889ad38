/*
 * Calls the platform's hidden WebViewFactory.getLoadedPackageInfo through reflection and returns
 * its package info; a static initializer sets a zero flag.
 */
package app.registry;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;

public final class WebViewPackages {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        Uri.parse("*");
        Uri.parse("");
    }

    @SuppressLint({"PrivateApi"})
    public static PackageInfo loadedPackageInfo() {
        try {
            return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
        } catch (Throwable thrown) {
            // Every failure is rethrown as the same Throwable; the leading throw tells the
            // compiler that this path never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
