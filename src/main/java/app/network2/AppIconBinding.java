/*
 * Bundles an ImageView with the AppInfo and Drawable icon it is meant to show, as three final
 * fields fixed once by the constructor.
 */
package app.network2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalvevio.model.AppInfo;

public final class AppIconBinding {
    public final ImageView imageView;
    public final AppInfo appInfo;
    public final Drawable icon;

    public AppIconBinding(ImageView imageView, AppInfo appInfo, Drawable icon) {
        this.imageView = imageView;
        this.appInfo = appInfo;
        this.icon = icon;
    }
}
