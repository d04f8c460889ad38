package app.boost2;

import com.quameza.romsdk.internal.utils.AppManager$sAppListReceiver$1;

/**
 * Shared receiver instance and a flag recording that the app list has loaded.
 */
public abstract class AppListHolder {
    public static final AppManager$sAppListReceiver$1 appListReceiver = new AppManager$sAppListReceiver$1();
    public static boolean appListLoaded;
}
