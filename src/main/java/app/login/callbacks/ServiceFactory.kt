/*
 * Serves as a kind-indexed supplier: invoke() switches on the constructor's kind and either builds
 * a value, such as a migrated MMKV store, a compute executor or a cache path, or runs a side
 * effect and returns Unit. Every unlisted kind, negative ones included, reports a restart-entry
 * exposure.
 */
package app.login.callbacks

import kotlinx.coroutines.GlobalScope
import androidx.credentials.CredentialManager
import app.model.MultiProcessSp
import app.network2.StartupTask
import app.boost2.NetworkMonitorHelper
import app.games.list.LocationAdapter
import app.network2.AppContext
import app.network2.AppPreferences
import app.network2.ThreadPools
import app.ui.text.CoroutineLauncher
import com.jalvenex.util.ContextUtil
import com.sybetro.process.ProcessController
import com.jalvevio.database.AppDatabase
import com.jalvevio.login.google.GoogleLoginManager
import com.tencent.mmkv.MMKV
import httpdns.HostResolver
import app.util2.IntentLauncher
import android.content.Context
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class ServiceFactory(@JvmField val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> CredentialManager.create(GoogleLoginManager.getAppContext())
        1 -> {
            AppPreferences.initMmkv()
            val mmkv = MMKV.mmkvWithID("safeshell_shared_prefs")
            // One-time migration from SharedPreferences and the database into MMKV
            if (mmkv.count() == 0L) {
                val logger = app.feedback.Logger
                logger.i("SETTING", "MMKV migrate safeshell_shared_prefs start")
                val start = SystemClock.elapsedRealtime()
                val ctx = AppContext.application
                    ?: run {
                        try {
                            Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication")
                                .invoke(null) as Context
                        } catch (e: Exception) {
                            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
                        }
                    }
                val sp = ctx.getSharedPreferences("safeshell_shared_prefs", Context.MODE_PRIVATE)
                // The import comes before the clear, so if the copy throws the old preferences
                // remain; commit() writes the clear synchronously.
                mmkv.importFromSharedPreferences(sp)
                sp.edit().clear().commit()
                val multiProcessDao = AppDatabase.instance.multiProcessSpDao()
                for (item in multiProcessDao.getAll() as ArrayList<MultiProcessSp>) {
                    // Database rows are written after the import, so a key present in both sources
                    // ends up with the database value.
                    mmkv.putString(item.key, item.value)
                }
                AppDatabase.instance.multiProcessSpDao().deleteAll()
                logger.i("SETTING", "MMKV migrate safeshell_shared_prefs done, cost ${SystemClock.elapsedRealtime() - start}ms")
            }
            mmkv
        }
        2 -> {
            // This uses one thread fewer than there are cores, but at least one: 8 cores give 7
            // threads and 1 core gives 1. Core and maximum sizes are equal, and the queue has no
            // capacity bound.
            val size = ThreadPools.CPU_COUNT - 1
            ThreadPools.TaskThreadPoolExecutor(
                size.coerceAtLeast(1),
                size.coerceAtLeast(1),
                60L,
                TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(),
                ThreadPools.computeFactory
            )
        }
        3 -> CopyOnWriteArrayList<Any>()
        4 -> HostResolver()
        5 -> NetworkMonitorHelper.stopNetworkMonitor()
        6 -> Unit // named app.boost2.ItemLanguageBinding(), which no file or library holds; no caller asks for kind 6
        7 -> {
            val instance = ContextUtil
            // Prefers the external cache directory and falls back to the internal one when
            // externalCacheDir is null, for example when shared storage is unavailable.
            instance.getContext().externalCacheDir?.absolutePath
                ?: instance.getContext().cacheDir.absolutePath
        }
        8 -> Unit
        9 -> Unit
        10 -> LocationAdapter()
        11 -> {
            // The task is launched in GlobalScope, so invoke returns Unit before the startup task
            // runs, and the task is tied to no lifecycle.
            CoroutineLauncher.launch(GlobalScope) { StartupTask(2).run() }
            Unit
        }
        12 -> ProcessController()
        else -> {
            IntentLauncher.reportRestartAppEntryExpose(true)
            Unit
        }
    }
}
