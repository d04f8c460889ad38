/*
 * Process-wide store of LiveData for the config, the VPN config, the proxy line and the
 * selected-app list. Selected-app reads return the cached LiveData list when present. Otherwise,
 * while loaded is false, they post StartupTask(1) to the main thread and then read the list from
 * the database as a fresh copy. The config getters always return their LiveData at once. While it
 * is empty they call the matching AppPreferences getter, whose result is not used here.
 */
package app.bootstrap

import kotlinx.coroutines.GlobalScope
import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.network2.AppPreferences
import app.network2.UploadExceptionJob
import app.ui.text.CoroutineLauncher
import app.ui.text.retryQueryList
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.model.VpnConfig
import com.jalvevio.network.response.ConfigResponse
import java.util.concurrent.CopyOnWriteArrayList

object SelectedAppRepository {
    /**
     * Volatile so a write from another thread is seen by the getters' checks. While it is false,
     * every uncached read posts another StartupTask.
     */
    @JvmField
    @Volatile
    var loaded: Boolean = false

    @JvmField
    val configLiveData: MutableLiveData<ConfigResponse> = MutableLiveData<ConfigResponse>()
    @JvmField
    val vpnConfigLiveData: MutableLiveData<VpnConfig> = MutableLiveData<VpnConfig>()
    @JvmField
    val proxyLineLiveData: MutableLiveData<ProxyLine> = MutableLiveData<ProxyLine>()
    @JvmField
    val selectedAppsLiveData: MutableLiveData<MutableList<SelectedAppInfo>> =
        MutableLiveData<MutableList<SelectedAppInfo>>()

    @JvmField
    val selectedAppObserver = SelectedAppObserver()

    @JvmStatic
    fun getSelectedAppInfos(): MutableList<SelectedAppInfo> {
        // Returns the very list the LiveData holds, not a copy, so a caller's edits change the
        // cached value.
        selectedAppsLiveData.value?.let { return it }
        if (!this.loaded) {
            app.boost.core2.MainDispatcher.runOnMainThread(app.network2.StartupTask(1))
        }
        return try {
            // The DAO result is copied, so the returned list is separate from both the query
            // result and the LiveData.
            @Suppress("UNCHECKED_CAST")
            CopyOnWriteArrayList<SelectedAppInfo>(AppDatabase.instance.selectedAppInfoDao().getAll() as List<SelectedAppInfo>)
        } catch (e: SQLiteException) {
            // On a failed query the caller gets an empty list, after the trace is logged and an
            // upload job is launched.
            val result = CopyOnWriteArrayList<SelectedAppInfo>()
            app.feedback4.AppLogger.Logger.error("DATA", Log.getStackTraceString(e))
            CoroutineLauncher.launchWrapped(GlobalScope, UploadExceptionJob(e, null))
            result
        }
    }

    @JvmStatic
    fun getConfigLiveData(): MutableLiveData<ConfigResponse> {
        val liveData = this.configLiveData
        // While the value stays null, every call repeats the AppPreferences read.
        if (liveData.value == null) {
            AppPreferences.getConfig()
        }
        return liveData
    }

    @JvmStatic
    fun getVpnConfigLiveData(): MutableLiveData<VpnConfig> {
        val liveData = this.vpnConfigLiveData
        if (liveData.value == null) {
            AppPreferences.getVpnConfig()
        }
        return liveData
    }

    suspend fun getAppModeSelectedSuspend(): MutableList<SelectedAppInfo> {
        selectedAppsLiveData.value?.let { return it }
        if (!this.loaded) {
            app.boost.core2.MainDispatcher.runOnMainThread(app.network2.StartupTask(1))
        }
        // Unlike getSelectedAppInfos, no SQLiteException is caught here, and the query goes
        // through retryQueryList with a count of 3.
        val queryResult = AppDatabase.instance.selectedAppInfoDao().retryQueryList(3)
        // Copied into the same list type that SelectedAppObserver stores in the LiveData.
        return CopyOnWriteArrayList<SelectedAppInfo>(queryResult)
    }
}
