package app.boost.core

import android.content.ComponentName
import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.boost.apps.AppInfoMatcher
import app.boost.core2.ApiStatusMapper
import app.boost.core2.AppContext
import app.boost.rom.RomSdkMonitor
import app.network2.TaskExecutors
import app.vpn.VpnManager
import app.vpn.VpnRemoteClient
import com.sybetro.process.BoostProcessBinderProvider
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.jalvevio.login.google.GoogleLoginManager
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

class AppFactory : () -> Any? {
    @JvmField
    val kind: Int

    constructor(value: Int) {
        this.kind = value
    }

    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> RomSdkMonitor()
            1 -> {
                val options = GoogleSignInOptions.H
                val builder = GoogleSignInOptions.a_2(options)
                builder.a.add(GoogleSignInOptions.J)
                builder.a.add(GoogleSignInOptions.K)
                builder.a.add(GoogleSignInOptions.I)
                val serverClientId = GoogleLoginManager.serverClientId
                if (serverClientId != null) {
                    builder.d = true
                    e4.h_2.d(serverClientId)
                    val existing = builder.e
                    // Only one server client id is accepted. A second, different one fails this
                    // check.
                    e4.h_2.b(existing == null || existing == serverClientId, "two different server client ids provided")
                    builder.e = serverClientId
                }
                val context = GoogleLoginManager.appContext
                val signInOptions = builder.a()
                val api: b4.a_2<GoogleSignInOptions> = U3.a_2.a
                val settings = b4.c_2.a_2(ApiStatusMapper(13), Looper.getMainLooper())
                Y3.a_2(context, null, api, signInOptions, settings)
            }
            2 -> {
                // Threads are started on demand with no upper limit and are ended after 60 seconds
                // idle. The SynchronousQueue hands each task straight to a thread.
                TaskExecutors.TaskThreadPoolExecutor(
                    0,
                    Int.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    SynchronousQueue<Runnable>(),
                    TaskExecutors.THREAD_FACTORY
                )
            }
            3 -> {
                MutableLiveData<Any?>()
            }
            4 -> {
                val mainLooper: Looper = Looper.getMainLooper()
                VpnRemoteClient(mainLooper, VpnManager.VpnStateListener())
            }
            5 -> {
                AppInfoMatcher()
            }
            6 -> {
                Z8.t_2.b
            }
            7 -> {
                // The result is true when the process lifecycle is not at least RESUMED.
                !ProcessLifecycleOwner.F.C.d.a(androidx.lifecycle.m_2.b_2.RESUMED)
            }
            8 -> HashSet<Any?>()
            9 -> HashMap<Any?, Any?>()
            else -> {
                val context: Context = AppContext.getContext2()
                val name = ComponentName(context, BoostProcessBinderProvider::class.java)
                // 128 is PackageManager.GET_META_DATA. This lookup throws if the provider
                // component is not found.
                val providerInfo: ProviderInfo = AppContext.getPackageManager().getProviderInfo(name, 128)
                providerInfo.processName
            }
        }
    }
}
