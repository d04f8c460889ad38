package app.boost2;

import com.quameza.romsdk.internal.utils.AppListReceiver;

/**
 * Shared receiver instance and a flag recording that the app list has loaded.
 */
public abstract class AppListHolder {
    /** Registered by RomSdkKit.apply for package added/removed/data-cleared broadcasts. */
    public static final AppListReceiver appListReceiver = new AppListReceiver();
    public static boolean appListLoaded;
}
