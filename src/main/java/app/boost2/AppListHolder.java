package app.boost2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared receiver instance and a flag recording that the app list has loaded.
 */
public abstract class AppListHolder {
    /**
     * Registered by RomSdkKit.apply for package added/removed/data-cleared broadcasts: the cached
     * package names are read again from the installed applications.
     */
    public static final BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> packages = new ArrayList<>();
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                packages.add(info.packageName);
            }
            GameCache.INSTANCE.setPackages(packages);
        }
    };
    public static boolean appListLoaded;
}
