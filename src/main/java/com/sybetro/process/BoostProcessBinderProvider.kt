/*
 * A content provider whose call method links the app's main process and the boost process. The
 * main process first calls "@" through BoostLauncher.startBoostProcess and hands over its own
 * binders. The provider stores them in process-wide singletons and replies with the process
 * manager binder plus a snapshot of the current boost rules. A stop request goes through stopBoost
 * and the "stop_boost" method. That method either runs BoostCommandHandler against the live VPN
 * service or, when no service exists, reports the close straight back through the close listener.
 */
package com.sybetro.process

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.core.AppHolder
import app.boost.core2.AppContext
import app.boost3.RouteManager
import app.feedback.Logger
import app.ipc.MainProcessClient
import app.ipc.MainProcessLinkImpl
import com.sybetro.core.BoostCommandHandler
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.model.BoostData
import com.sybetro.service.DividerVpnService
import com.sybetro.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 该类将开启一个隐藏进程，继续Boost
 */
class BoostProcessBinderProvider : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Logger.info("CORE", "BoostProcessBinderProvider call $method")
        if (method == "@") {
            // 当app进行回收的时候，如果系统没有杀掉隐藏进程，那么再次启动app的时候，会有以下代码，需要重新绑定
            extras?.run {
                val mainProcessLink = getBinder("main_process_link")
                if (mainProcessLink != null) {
                    if (MainProcessClient.instance != null) {
                        Logger.error("CORE", "Main process link rebind")
                        // The previous client's unlinkDeath runs before the singleton is
                        // overwritten; after the overwrite the old object can no longer be reached
                        // to unlink it.
                        MainProcessClient.instance?.unlinkDeath()
                    }
                    MainProcessClient.instance =
                        MainProcessClient(
                            mainProcessLink,
                            "Main process linker"
                        )
                    
                }
                val boostListener = getBinder("boost_listener")
                if (boostListener != null) {
                    BoostListenerHolder.instance?.unlinkDeath()
                    BoostListenerHolder.instance =
                        BoostListenerHolder(
                            boostListener,
                            "Main Process boost listener"
                        )
                    
                }
                val closeBoostListener = getBinder("close_boost_listener")
                if (closeBoostListener != null) {
                    CloseListenerClient.instance?.unlinkDeath()
                    CloseListenerClient.instance =
                        CloseListenerClient(
                            closeBoostListener,
                            "Main Process boost stop listener"
                        )
                    
                }
            }
            // The reply always contains process_manager. boost_data is added only when
            // RouteManager has a proxy, so callers must handle its absence.
            val bundle = Bundle()
            BoostProcessManagerImpl.instance.let {
                bundle.putBinder("process_manager", it)

                RouteManager.instance?.proxy?.run {
                    val rules = boostRules
                    Logger.info("CORE", "BoostProcessBinderProvider putParcelable")
                    // rules.dualChannel is the configured value, while this.dualChannel is the
                    // proxy's own current value. A null multiPathConfig or uZoneBoost falls back
                    // to false.
                    bundle.putParcelable(
                        "boost_data", BoostData(
                            rules.gid,
                            rules.dualChannelFreeLimit,
                            rttHolder.accResult(),
                            rules.beginTime,
                            rules.gamePing,
                            rules.echoPing,
                            rules.smartBoost,
                            rules.dualChannel,
                            this.dualChannel,
                            rules.supportDualIpProtoChannel,
                            rules.vendingBackgroundBoost,
                            rules.blockDoT,
                            rules.enableMultiPathAcc,
                            rules.multiPathConfig?.enableMultiIngress
                                ?: false,
                            rules.boostIconState,
                            rules.uZoneBoost?.tlsHook ?: false,
                            rules.accPercent,
                            rules.portScanConfig
                        )
                    )
                }
            }
            return bundle
        }
        if (method == "stop_boost") {
            extras?.run {
                // Setting the class loader lets the bundle unparcel the GameId read below; without
                // it the class may not be resolved in this process.
                classLoader = GameId::class.java.classLoader
                val closeBoostListener = getBinder("close_boost_listener")
                // The close listener is replaced on each stop request, so the callbacks below
                // reach the caller's current binder.
                if (closeBoostListener != null) {
                    CloseListenerClient.instance?.unlinkDeath()
                    CloseListenerClient.instance =
                        CloseListenerClient(
                            closeBoostListener,
                            "Main Process boost stop listener"
                        )
                    
                }
                val service = DividerVpnService.instance
                // No running service: if both a gid and a live listener are present, the stop is
                // answered at once with notifyStopped and then notifyClosed using ACTIVE_CLOSE's
                // ordinal; otherwise it is only logged.
                if (service == null) {
                    Logger.warn("CORE", "call stop boost, but current not in boosting")
                    // 这里会收到我们app主进程抛过来的gid参数，但是这个vpnService可能被系统杀死了，
                    // 这时候我们需要将该gid回收利用，回复给主进程，关闭gid的对象
                    val bGid = getParcelable<GameId>("gid")
                    val closeListener = CloseListenerClient.instance
                    if (bGid == null || closeListener == null || closeListener.dead) {
                        Logger.error("CORE", "Boost Process close command error, params: $bGid $closeListener ${closeListener?.dead}")
                    } else {
                        closeListener.notifyStopped()
                        closeListener.notifyClosed(bGid, Code.Close.ACTIVE_CLOSE.ordinal)
                    }
                    return super.call(method, arg, extras)
                }
                // The handler runs asynchronously on AppHolder.dispatcher with the service's
                // stateStore and the whole extras bundle, so call returns before the stop
                // finishes.
                CoroutineScope(AppHolder.dispatcher).launch {
                    BoostCommandHandler(service.stateStore, this@run).handle()
                }
            }
            // The stop paths and unknown methods all return ContentProvider's default call result,
            // which is null.
            return super.call(method, arg, extras)
        }
        return super.call(method, arg, extras)
    }

    /**
     * The data methods return empty results; only call carries behaviour.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    override fun onCreate(): Boolean = true

    /**
     * Main-process side of the link; both functions reach the provider through uri3.
     */
    object BoostLauncher {

        /**
         * @return Boost真实进程对象
         */
        fun startBoostProcess(): Bundle? {
            // Calling into the provider's authority makes the system start its hosting process
            // when needed, so this one call both launches the boost process and exchanges binders
            // with it.
            val resolver = AppContext.getContext2().contentResolver
            Logger.info("CORE", "BoostProcessBinderProvider startBoostProcess")
            return try {
                val uri = Uri.parse(uri3)
                resolver.call(uri, "@", null, Bundle().apply {
                    putBinder("main_process_link", MainProcessLinkImpl.lazyInstance)
                    putBinder("boost_listener", BoostSession.processCallback)
                    putBinder("close_boost_listener", BoostSession.closeCallback)
                })
            } catch (e1: IllegalArgumentException) {
                e1.printStackTrace()
                Logger.warn("CORE", "startBoostProcess: start content provider failed1: $e1")
                null
            } catch (e2: SecurityException) {
                e2.printStackTrace()
                Logger.warn("CORE", "startBoostProcess: start content provider failed2: $e2")
                null
            }
        }

        /**
         * 关闭Boost进程，app端发起请求
         */
        fun stopBoost(context: Context, bundle: Bundle) {
            // Changes the caller's bundle by adding the close callback binder. Unlike
            // startBoostProcess, only SecurityException is caught here.
            bundle.putBinder("close_boost_listener", BoostSession.closeCallback)
            try {
                context.contentResolver.call(
                    Uri.parse(uri3),
                    "stop_boost",
                    null,
                    bundle
                )
            } catch (t: SecurityException) {
                t.printStackTrace()
                Logger.warn("CORE", "stopBoost: start content provider failed2: $t")
            }
        }
    }

    companion object {
        @JvmField
        val uri3: String = "content://" + Utils.getMetaValue("binder_authority")
    }
}
