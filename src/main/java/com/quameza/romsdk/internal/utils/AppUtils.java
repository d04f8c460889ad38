/*
 * Static helpers that read package data through the PackageManager held by AppContext. They return
 * package info for this app or for a named package, an MD5 of a package's first signing
 * certificate, and the list of installed package names. A failed lookup of a package is logged or
 * printed and answered with null instead of an exception.
 */
package com.quameza.romsdk.internal.utils;

import app.boost.core2.AppContext;

import app.feedback.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.sybetro.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Keep
public class AppUtils {
    @Keep
    public static PackageInfo getPackageInfo(int i2) {
        try {
            String packageName = AppContext.INSTANCE.getContext2().getPackageName();
            return AppContext.INSTANCE.getPackageManager2().getPackageInfo(packageName, i2);
        } catch (PackageManager.NameNotFoundException e2) {
            Logger.info("DATA", e2.toString());
            return null;
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureMD5(String packageName) {
        String str = null;
        try {
            // 64 is PackageManager.GET_SIGNATURES, which is what makes info.signatures filled in.
            PackageInfo info = AppContext.INSTANCE.getPackageManager2().getPackageInfo(packageName, 64);
            if (info != null) {
                // Only the first certificate in the array is hashed.
                return Utils.md5(info.signatures[0].toByteArray());
            }
            return null;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            return str;
        }
    }

    public static synchronized List<String> loadInstalledApplication() {
        synchronized (AppUtils.class) {
            Log.d("AppUtils", "loadInstalledApplication() called");
            PackageManager packageManager = AppContext.INSTANCE.getPackageManager2();
            // From API 30 on, the installed-app list is filtered by package visibility. The method
            // therefore insists that this app requests QUERY_ALL_PACKAGES and throws
            // SecurityException otherwise, also when its own package cannot be looked up, since
            // contains then stays false.
            boolean z2 = Build.VERSION.SDK_INT >= 30;
            if (z2) {
                Context context = AppContext.INSTANCE.getContext2();
                PackageManager pm = context.getPackageManager();
                boolean contains = false;
                try {
                    contains = Arrays.asList(pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                            .contains("android.permission.QUERY_ALL_PACKAGES");
                } catch (PackageManager.NameNotFoundException e2) {
                    e2.printStackTrace();
                }
                if (!contains) {
                    throw new SecurityException("Permission denied (missing QUERY_ALL_PACKAGES permission?)");
                }
            }
            ArrayList list = new ArrayList();
            try {
                Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
                while (it.hasNext()) {
                    list.add(it.next().packageName);
                }
            } catch (RuntimeException e3) {
                Logger.info("DATA", e3.toString());
            }
            return list;
        }
    }

    public static PackageInfo getPackageInfo(String str) {
        try {
            // Flags 0 fetch only the basic package fields; a package that is not installed gives
            // null.
            return AppContext.INSTANCE.getPackageManager2().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e2) {
            Logger.info("DATA", e2.toString());
            return null;
        }
    }
}
