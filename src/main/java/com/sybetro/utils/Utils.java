/*
 * Static helpers for Android package queries and MD5 hashing. Most lookups obtain the application
 * Context by reflectively calling ActivityThread.currentApplication, while getMetaValue uses the
 * AppContext singleton instead. Package lookups return null when the package is not found. The MD5
 * helpers return a 32-character hex string, upper-case for byte input and lower-case for string
 * input.
 */
package com.sybetro.utils;

import app.boost.core2.AppContext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;


import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    /**
     * Get context
     *
     * @return context
     */
    private static Context getContext() {
        // Invokes the static currentApplication method with no arguments; any reflective failure
        // is wrapped in an IllegalStateException that keeps the cause.
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new IllegalStateException("Get context from activity thread failed", e);
        }
    }

    public static String getMetaValue(String metaKey) {
        Context context = AppContext.INSTANCE.getContext2();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for metaData to be filled; null comes back on a missing
            // package, and getString also yields null for an absent key.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the calling app's own package with the given flags; unlike the public overload it
     * prints the stack trace before returning null.
     */
    private static PackageInfo getPackageInfo(int flags) {
        PackageManager pm = null;
        try {
            Context context = getContext();
            String packageName = context.getPackageName();
            pm = context.getPackageManager();
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取签名MD5
     *
     * @return 签名的MD5值，如果获取失败则返回 null
     */
    public static String getSignatureMD5(String packageName) {
        try {
            PackageInfo packageInfo = getContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // Only the first signer certificate is hashed, through md5(byte[]), so the result
                // is upper-case hex.
                return md5(packageInfo.signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get Google Play Vending package info
     *
     * @return vending package info
     */
    public static PackageInfo getVendingPackageInfo() {
        // Flags 0 request only basic fields; null means the Google Play Store package is not
        // installed.
        return getPackageInfo("com.android.vending", 0);
    }

    public static String md5(byte[] bytes) {
        // Log tag for the digest error path.
        final String tag = "Divider2";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(tag, "Exception while getting digest: " + e.getMessage());
            return null;
        }
        digest.update(bytes);
        byte[] messageDigest = digest.digest();
        // Create Hex String
        final BigInteger bigInt = new BigInteger(1, messageDigest);
        // toString(16) drops leading zero digits, so padding to 32 and swapping spaces for '0'
        // restores them, e.g. a 31-digit string gains one leading zero; the result is then
        // upper-cased.
        return String.format("%32s", bigInt.toString(16)).replace(' ', '0').toUpperCase();
    }

    public static PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            final PackageManager pm = getContext().getPackageManager();
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Same hashing as md5(byte[]), but the hex is left lower-case and a failure only prints a
     * stack trace.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // getBytes() uses the default charset, so non-ASCII input hashes according to that
        // encoding.
        digest.update(s.getBytes());
        byte[] messageDigest = digest.digest();
        final BigInteger bigInt = new BigInteger(1, messageDigest);
        // Zero pad to the full 32 chars.
        return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
    }

}
