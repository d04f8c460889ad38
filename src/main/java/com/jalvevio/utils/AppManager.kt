/*
 * Keeps one process-wide map of installed packages that request the INTERNET permission, keyed by
 * package name, and keeps it current from package broadcasts. loadInstalledApps fills the map with
 * one scan when it is empty, and sortAppList rebuilds its order. The broadcast handlers insert or
 * remove single entries under the same map lock and then notify the registered
 * AppInstallCallbacks; removals seen while the app is in the background go to pendingPackages
 * instead. setIcon loads app icons off the calling thread into a soft-reference LRU cache and
 * binds each one only to a view still tagged with that package.
 */
package com.jalvevio.utils

import app.util2.IntentLauncher
import app.feedback.LogFileComparator
import app.feedback.Logger
import app.network2.AppContext
import app.network2.AppState
import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.util.LruCache
import android.widget.ImageView
import com.jalvevio.R
import com.jalvevio.model.AppInfo
import java.lang.ref.SoftReference
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

object AppManager {

    /**
     * Assigned once in init from the resolved Context; every package query in this object goes
     * through it.
     */
    @JvmField
    val packageManager: PackageManager
    /**
     * Uses the default sizeOf, which counts each entry as 1, so it holds up to 1024 icons whatever
     * their byte size. The drawables are soft references, so the garbage collector may clear them,
     * and setIcon then loads them again.
     */
    private val iconCache = lazy { LruCache<String, DrawableAndSize>(1024) }
    private val sizeCache = lazy { ConcurrentHashMap<String, Int>()  }

    private val callbacksLazy = lazy {
        hashSetOf<AppInstallCallback>()
    }

    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order;
     * sortAppList relies on this when it reinserts entries in comparator order.
     */
    private val appListLazy = lazy<HashMap<String, AppInfo>> {
        linkedMapOf<String, AppInfo>()
    }

    @JvmField
    val pendingPackages = lazy {
        mutableListOf<String>()
    }

    /**
     * The Context comes from AppContext.application if set, otherwise from the framework's
     * ActivityThread.currentApplication via reflection. If reflection fails, AppContext is checked
     * once more, and the IllegalStateException thrown when it is still null makes initialization
     * of the whole object fail.
     */
    init {
        var context1 = AppContext.application ?: run {
            try {
                // 反射获取当前 Application
                @SuppressLint("PrivateApi")
                val activityThread = Class.forName("android.app.ActivityThread")
                val currentApplication = activityThread.getMethod("currentApplication")
                currentApplication.invoke(null) as Context
            } catch (e: Exception) {
                AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
        }
        packageManager = context1.packageManager
    }

    /**
     * Called from broadcast handling: onInstalled after a tracked package is added or upgraded,
     * onRemoved with a one-element list for a foreground removal.
     */
    interface AppInstallCallback {
        fun onInstalled(packageInfo: PackageInfo)
        fun onRemoved(names: List<String>)
    }

    @JvmStatic
    val callbacks get() = callbacksLazy.value
    val appList get() = appListLazy.value

    @Volatile
    var loading = false
    private var listLoaded = false;

    /**
     * Opens the system downloads screen when any download completes; FLAG_ACTIVITY_NEW_TASK is
     * required because a receiver's Context is not an Activity.
     */
    val downloadReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // 用于处理下载完成时
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                try {
                    val completeDownIntent: Intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                    completeDownIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    IntentLauncher.startActivitySafely(context, completeDownIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    val appInstallStateChangeReceiver by lazy {
        object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                when(intent?.action){
                    Intent.ACTION_PACKAGE_REMOVED ->{
                        intent.data?.schemeSpecificPart?.let { removedPackageName ->
                            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                                Logger.info("APK","AppManager detect app replacing: $removedPackageName")
                                return
                            }
                            Logger.info("APK","AppManager detect app removed: $removedPackageName")
                            synchronized(AppManager.appList){
                                // Packages that were never tracked (for example, ones without
                                // INTERNET) end here silently, without callbacks or queueing.
                                if (!AppManager.appList.containsKey(removedPackageName)) {
                                    return
                                }
                                AppManager.appList.remove(removedPackageName)
                                // In the background the removal is only queued in pendingPackages;
                                // RemovedAppsChecker tells the callbacks once the app is in the foreground.
                                if(!AppState.isForeground){
                                    AppManager.pendingPackages.value.add(removedPackageName)
                                }else{
                                    // Callbacks run while the appList lock is held, so a slow
                                    // callback blocks loading, sorting and the other handler.
                                    AppManager.callbacks.forEach {
                                        it.onRemoved(listOf(removedPackageName))
                                    }
                                }
                            }
                        }
                    }

                    Intent.ACTION_PACKAGE_ADDED ->{
                        intent.data?.schemeSpecificPart?.let { addedPackageName ->
                            GlobalScope.launch {
                                try {
                                    val pkgInfo = AppManager.packageManager.getPackageInfo(addedPackageName, PackageManager.GET_PERMISSIONS)
                                    if(pkgInfo != null){
                                        val appInfo: ApplicationInfo = pkgInfo.applicationInfo ?: return@launch
                                        // Same filter as loadInstalledApps: no requested
                                        // permissions, or no INTERNET among them, means the
                                        // package is not tracked.
                                        val permission: Array<String?> = pkgInfo.requestedPermissions ?: return@launch
                                        if(permission.contains(Manifest.permission.INTERNET)){
                                            val appName: String = try {
                                                appInfo.loadLabel(AppManager.packageManager).toString()
                                            } catch (e: Resources.NotFoundException) {
                                                e.printStackTrace()
                                                Logger.warn("UI","cannot loadLabel for " + pkgInfo.packageName,)
                                                "(unknown)"
                                            }

                                            // This lock guards the log choice and the insert, the
                                            // same lock sortAppList holds while it clears and
                                            // refills the map.
                                            synchronized(AppManager.appList){
                                                if(AppManager.appList.containsKey(pkgInfo.packageName)){
                                                    Logger.info("APK","AppManager detect app upgraded: $addedPackageName")
                                                }else{
                                                    Logger.info("APK","AppManager detect app added: $addedPackageName")
                                                }

                                                // The last argument is true only when the
                                                // FLAG_SYSTEM bit is set in flags; an existing key
                                                // is overwritten, so an upgrade replaces the old
                                                // name and uid.
                                                AppManager.appList[pkgInfo.packageName] = AppInfo(
                                                    appInfo.packageName,
                                                    appName,
                                                    appInfo.uid,
                                                    appInfo.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM
                                                )
                                            }
                                            // Called after the lock is released because
                                            // sortAppList takes it again; callbacks then run
                                            // outside the lock, on the coroutine's thread.
                                            AppManager.sortAppList()
                                            AppManager.callbacks.forEach {
                                                it.onInstalled(pkgInfo)
                                            }
                                        }
                                    }
                                }catch (ex: PackageManager.NameNotFoundException){
                                    ex.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * An LruCache whose capacity is measured in the size stored with each entry; with sizes from
     * estimateSize, a maxSize of 4194304 holds about 4 MB of icon pixels.
     */
    class AppManagerConfig(maxSize:Int) : LruCache<String, DrawableAndSize>(maxSize) {
        override fun sizeOf(key: String, value: DrawableAndSize): Int {
            return value.size
        }
    }

    /**
     * The view's icon_uri_tag holds the package it is bound to, and a matching tag returns at
     * once. A null appInfo on a view whose tag is also null returns here too, leaving the current
     * image.
     */
    fun setIcon(view: ImageView, appInfo: AppInfo?, noCache:Boolean) {
        if (view.getTag(R.id.icon_uri_tag) as? String == appInfo?.packageName) {
            return
        }
        // The placeholder stays if the package has no icon or is uninstalled; when appInfo or its
        // package name is null, the tag is left unchanged.
        view.setImageResource(R.color.color_primary)
        if (appInfo != null && appInfo.packageName != null) {
            view.setTag(R.id.icon_uri_tag, appInfo.packageName)
            CoroutineLauncher.launch(GlobalScope) {
                val key = appInfo.packageName!!
                // A cached icon is reused unless noCache; otherwise it is loaded and cached again.
                val cached = if (noCache) null else iconCache.value.get(key)?.drawable?.get()
                val drawable = cached ?: try {
                    // Throws NameNotFoundException when the package is gone; drawable is then null
                    // and nothing is cached or shown.
                    packageManager.getApplicationIcon(key)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                // Only freshly loaded icons are stored, so a cache hit is not written back.
                if (drawable != null && cached == null) {
                    iconCache.value.put(key, DrawableAndSize(SoftReference(drawable), estimateSize(drawable)))
                }
                withContext(Dispatchers.Main) {
                    // The view may have been rebound to another package meanwhile.
                    if (drawable != null && view.getTag(R.id.icon_uri_tag) == key) {
                        view.setImageDrawable(drawable)
                    }
                }
            }
        }
    }



    /**
     * Approximates a drawable's memory in bytes. Bitmaps report their byteCount; adaptive icons
     * add their foreground and background layers, and the monochrome layer from API 33, with null
     * layers counting 0. Any other drawable counts width × height × 4 when not opaque, or × 2 when
     * opaque: a translucent 48×48 vector gives 9216, an opaque one 4608.
     */
    fun estimateSize(drawable: Drawable?): Int {
        if (drawable == null) {
            return 0
        } else if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap.byteCount
            }
            return 0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable) {
            val fgSize = estimateSize(drawable.foreground)
            val bgSize = estimateSize(drawable.background)
            val sum = fgSize + bgSize
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val mSize = estimateSize((drawable as AdaptiveIconDrawable).getMonochrome())
                return sum + mSize
            }
            return sum
        }
        val multiplier = if (!drawable!!.getOpacity()
                .equals(PixelFormat.OPAQUE)
        ) 4 else 2
        return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * multiplier
    }


    data class DrawableAndSize(val drawable: SoftReference<Drawable>, val size: Int)

    /**
     * Scans only when the map is empty and no scan is running; otherwise it returns a copy of the
     * current values, which during another thread's scan may be only the part inserted so far.
     */
    fun loadInstalledApps(): List<AppInfo> {
        if (appList.isEmpty() && !AppManager.loading) {
            AppManager.loading = true
            try {
                for (pkgInfo in packageManager.getInstalledPackages(
                    PackageManager.GET_PERMISSIONS
                )) {
                    // Two specific store and service packages have their version code and name
                    // logged; they are still filtered like any other package.
                    if (pkgInfo.packageName == "com.android.vending") {
                        Logger.info("APK","G-store version code :${pkgInfo.versionCode}, version name:${pkgInfo.versionName}")
                    }
                    if (pkgInfo.packageName == "com.google.android.gms") {
                        Logger.info("APK","G-server version code :${pkgInfo.versionCode}, version name:${pkgInfo.versionName}")
                    }
                    // The app's own package is skipped; its name is resolved on each iteration,
                    // with the same fallback chain as init.
                    if (AppContext.application?.packageName ?: run {
                            try {
                                // 反射获取当前 Application
                                @SuppressLint("PrivateApi")
                                val activityThread = Class.forName("android.app.ActivityThread")
                                val currentApplication = activityThread.getMethod("currentApplication")
                                currentApplication.invoke(null) as Context
                            } catch (e: Exception) {
                                AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
                            }
                        }.packageName == pkgInfo.packageName) {
                        continue
                    }
                    val appInfo = pkgInfo.applicationInfo ?: continue
                    val permission = pkgInfo.requestedPermissions ?: continue
                    if (!permission.contains(Manifest.permission.INTERNET)) {
                        continue
                    }
                    val appName: String = try {
                        appInfo.loadLabel(packageManager).toString()
                    } catch (e1: Resources.NotFoundException) {
                        e1.printStackTrace()
                        Logger.warn("UI","cannot loadLabel for " + pkgInfo.packageName)
                        "(unknown)"
                    }
                    // Each insert takes the lock on its own, so broadcast handlers can interleave
                    // with the scan between packages.
                    synchronized(appList) {
                        appList[pkgInfo.packageName] = AppInfo(
                            appInfo.packageName,
                            appName,
                            appInfo.uid,
                            appInfo.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM
                        )
                    }
                }
                // Sorting happens once, after all inserts, rather than per package as in the add
                // handler.
                sortAppList()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            loading = false
            // listLoaded marks the first completed scan of this process.
            if (!listLoaded) {
                listLoaded = true
            }
        }
        /**
         * The copy is taken outside the lock, so it reflects the map at that moment.
         */
        return appList.values.toList()
    }

    /**
     * Rebuilds the insertion order of appList from the key order given by LogFileComparator(1).
     * Because a TreeMap is used, keys that the comparator reports as equal collapse into one
     * entry.
     */
    fun sortAppList() {
        try {
            synchronized(appList){
                // A TreeMap ordered by the given comparator is copied back into the LinkedHashMap; the
                // copy is made under the lock so broadcast handlers never see the cleared map.
                val result: MutableMap<String, AppInfo> = TreeMap<String, AppInfo>(
                    { a, b -> LogFileComparator(1).invoke(a, b) as Int })
                result.putAll(appList)
                appList.clear()
                appList.putAll(result)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Waits for a running scan by polling every 200 ms until a 2000 ms deadline, about ten checks.
     * After a timeout it logs a warning, and loadInstalledApps then returns whatever the map
     * holds. A finished scan that found no packages leaves the map empty, so the final call scans
     * again.
     */
    suspend fun getInstalledAppsSuspend(): List<AppInfo> {
        val timeout = SystemClock.elapsedRealtime() + 2000
        if (!loading) {
            return loadInstalledApps()
        }
        while (SystemClock.elapsedRealtime() < timeout) {
            delay(200)
            if (!loading) {
                break
            }
        }
        if (loading) {
            Logger.warn("DATA","getInstalledAppsSuspend timeout")
        }
        return loadInstalledApps()
    }

}
