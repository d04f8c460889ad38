package app.boost2;

import com.quameza.romsdk.internal.utils.AppManagerSAppListReceiver1;

/**
 * Shared receiver instance and a flag recording that the app list has loaded.
 */
public abstract class AppListHolder {
    /** Registered by RomSdkKit.apply for package added/removed/data-cleared broadcasts. */
    public static final AppManagerSAppListReceiver1 appListReceiver = new AppManagerSAppListReceiver1();
    public static boolean appListLoaded;
}
