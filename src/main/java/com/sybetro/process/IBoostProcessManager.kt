/*
 * Defines the binder contract for controlling the boost process: Stub decodes numbered
 * transactions in the service process, and Proxy2 encodes the matching calls on the client side.
 * Both sides tag each call with the same descriptor string, and a nullable file descriptor travels
 * as an int flag followed by its data. Several Stub codes act directly on shared singletons such
 * as RouteManager, GlobalConfigHolder, MultiNetworkManager and CrashReporter rather than through
 * the interface methods. Codes 2, 7, 8, 9, 13 and 14 have no Proxy2 method. Every call is two-way:
 * the reply carries a no-exception marker followed by the result, where there is one.
 */
package com.sybetro.process

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import com.sybetro.core.Divider
import com.sybetro.model.Route
import com.sybetro.model.RouteType
import app.boost4.GlobalConfigHolder
import app.boost.core2.CrashReporter
import app.feedback.Logger
import app.ipv6.isIp6Available
import app.prefs3.MultiNetworkManager
import app.boost3.RouteManager

interface IBoostProcessManager : IInterface {

    /**
     * Sent as code 10; the Stub requires both strings to be non-null and returns the
     * implementation's int unchanged.
     */
    @Throws(RemoteException::class)
    fun getRouteCode(data: String, dataRaw: String): Int

    /**
     * Sent as code 4; a null descriptor is encoded as a 0 flag with no file data after it.
     */
    @Throws(RemoteException::class)
    fun setTunnelFd(descriptor: ParcelFileDescriptor?): Boolean

    /**
     * Proxy2 sends this as code 15, which the Stub answers with isIp6Available for the same int
     * rather than by calling this method.
     */
    fun isValidCode(code: Int): Boolean

    /**
     * Sent as code 3; the Stub treats any nonzero int as true before calling the implementation.
     */
    @Throws(RemoteException::class)
    fun setBoostEnabled(aSum: Boolean)

    /**
     * The Stub handles code 11 itself, so Proxy2 calls never reach an implementation of this
     * method.
     */
    @Throws(RemoteException::class)
    fun setVerbose(aSum: Boolean)

    @Throws(RemoteException::class)
    fun isBoostRunning(): Boolean

    /**
     * Code 12; separate from code 2, which the Stub answers from the listener holders instead.
     */
    @Throws(RemoteException::class)
    fun isReady(): Boolean

    /**
     * Proxy2 sends this as code 5, answered by MultiNetworkManager.isNetworkUsable with the same
     * int.
     */
    fun isSupportedType(type: Int): Boolean

    /**
     * Code 6; the service's int result is passed back unchanged.
     */
    @Throws(RemoteException::class)
    fun attachFd(type: Int, descriptor: ParcelFileDescriptor?): Int

    /**
     * Service-side base class: subclasses implement the interface methods, and onTransact maps
     * incoming codes either to them or to shared singletons.
     */
    abstract class Stub : Binder(), IBoostProcessManager {
        final override fun asBinder(): IBinder {
            return this
        }

        public final override fun onTransact(code: Int, data: Parcel, replyOrNull: Parcel?, flags: Int): Boolean {
            // Every handled code writes to the reply, so a call made without a reply parcel fails
            // here with a NullPointerException.
            val reply = replyOrNull!!
            // Codes 1 to 16777215 are Binder's range for user calls. Only these must carry the
            // descriptor token, and a mismatched token makes enforceInterface throw a
            // SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.sybetro.process.IBoostProcessManager")
            }
            when (code) {
                // Binder's INTERFACE_TRANSACTION query, answered with the descriptor alone and no
                // exception marker.
                1598968902 -> {
                    reply.writeString("com.sybetro.process.IBoostProcessManager")
                    return true
                }

                else -> {}
            }
            when (code) {
                1 -> {
                    val result = this.isBoostRunning()
                    reply.writeNoException()
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }

                2 -> {
                    // Ready only when both the boost listener holder and the close listener client
                    // exist and neither is dead; if either is missing, the result is 0.
                    val holder = BoostListenerHolder.instance
                    val listener = CloseListenerClient.instance
                    val result = holder != null
                            && !holder.dead
                            && listener != null
                            && !listener.dead
                    reply.writeNoException()
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }

                3 -> {
                    this.setBoostEnabled(data.readInt() != 0)
                    reply.writeNoException()
                    return true
                }

                4 -> {
                    // A 0 flag means the caller sent no descriptor, so null is passed on;
                    // otherwise the descriptor is rebuilt from the parcel.
                    val res = if (data.readInt() != 0)
                        ParcelFileDescriptor.CREATOR.createFromParcel(data) else null
                    val result = this.setTunnelFd(res)
                    reply.writeNoException()
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }

                5 -> {
                    // Handled directly: the int goes to MultiNetworkManager, and the Boolean comes
                    // back as 1 or 0.
                    val result = MultiNetworkManager.isNetworkUsable(data.readInt())
                    reply.writeNoException()
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }

                6 -> {
                    val res = data.readInt()
                    var res2 = if (data.readInt() != 0)
                        ParcelFileDescriptor.CREATOR.createFromParcel(data) else null
                    val result = this.attachFd(res, res2)
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }

                7 -> {
                    // A null string or list throws before any reply is written. When the list has
                    // entries, GlobalConfigHolder.config must also be set, or the call throws
                    // there.
                    val res = data.readString()!!
                    val tasksList = data.createStringArrayList()!!
                    if (tasksList.isNotEmpty() == true) {
                        GlobalConfigHolder.config!!.startBoostedEcho(res, tasksList)
                    }
                    reply.writeNoException()
                    return true
                }

                8 -> {
                    val packageName = data.readString()
                    // Null when the package name is absent, when RouteManager has no instance, or
                    // when it has no divider; the reply then holds only a 0 flag.
                    val boostRules = if (packageName != null) {
                        val manager = RouteManager.instance
                        val main = manager?.divider
                        if (manager != null && main != null) {
                            manager.proxy.boostRules.getWebViewBoostRules(
                                main, packageName
                            )
                        } else null
                    } else null
                    reply.writeNoException()
                    if (boostRules != null) {
                        reply.writeInt(1)
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the rules as a return
                        // value; the leading 1 tells the reader that an object follows.
                        boostRules.writeToParcel(reply, 1)
                    } else {
                        reply.writeInt(0)
                    }
                    return true
                }

                9 -> {
                    // Requires a non-null string; nothing follows the exception marker in the
                    // reply.
                    Divider.hearthstoneInstantDrop(data.readString()!!)
                    reply.writeNoException()
                    return true
                }

                10 -> {
                    val res = data.readString()
                    val res2 = data.readString()
                    // Both strings must be non-null, or the call throws before replying.
                    val result = this.getRouteCode(res!!, res2!!)
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }

                11 -> {
                    CrashReporter.verbose = data.readInt() != 0
                    reply.writeNoException()
                    return true
                }

                12 -> {
                    val result = this.isReady()
                    reply.writeNoException()
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }

                13 -> {
                    val ip = data.readString()
                    if (ip != null) {
                        Logger.log("CORE", "insert ip blacklist: $ip")
                        val route = Route(ip, "255.255.255.255", false, false)
                        val manager = RouteManager.instance
                        if (manager != null) {
                            manager.proxy.boostRules?.addRoute(RouteType.PRIORITIZED, route)
                        }
                    }
                    reply.writeNoException()
                    return true
                }

                14 -> {
                    // A missing RouteManager or proxy reads as false, so the reply is 0.
                    val useIp6 =  RouteManager.instance?.proxy?.usingIp6() == true
                    reply.writeNoException()
                    reply.writeInt(if (useIp6) 1 else 0)
                    return true
                }

                15 -> {
                    // Handled directly from the int argument; this is the code Proxy2.isValidCode
                    // sends.
                    val result = isIp6Available(data.readInt())
                    reply.writeNoException()
                    reply.writeInt(if (result) 1 else 0)
                    return true
                }

                else -> {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags)
                }
            }
        }

        /**
         * Client-side proxy. remote must be assigned before any call, because reading an unset
         * lateinit property throws.
         */
        class Proxy2 : IBoostProcessManager {
            lateinit var remote: IBinder

            override fun asBinder(): IBinder {
                return remote
            }

            override fun getRouteCode(data: String, dataRaw: String): Int {
                // Each call obtains a request parcel and a reply parcel and writes the descriptor
                // token first, so the Stub's enforceInterface accepts it. It transacts with flags
                // 0, waiting for the reply, and recycles both parcels in finally even when the
                // call throws.
                val fileList: Parcel = Parcel.obtain()
                val dataList: Parcel = Parcel.obtain()
                var result: Int
                try {
                    fileList.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    fileList.writeString(data)
                    fileList.writeString(dataRaw)
                    remote.transact(10, fileList, dataList, 0)
                    // readException rethrows an exception that the Stub reported; only after the
                    // marker does the result int follow.
                    dataList.readException()
                    result = dataList.readInt()
                } finally {
                    dataList.recycle()
                    fileList.recycle()
                }
                return result
            }

            override fun setTunnelFd(descriptor: ParcelFileDescriptor?): Boolean {
                val divDivisor: Parcel = Parcel.obtain()
                val divisorSquared: Parcel = Parcel.obtain()
                val result: Boolean
                try {
                    divDivisor.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    // Mirrors the Stub's read for code 4: 0 for null, or 1 followed by the
                    // descriptor's data.
                    if (descriptor == null) {
                        val fOur: Int = 0
                        divDivisor.writeInt(fOur)
                    } else {
                        val fOur: Int = 1
                        divDivisor.writeInt(fOur)
                        descriptor.writeToParcel(divDivisor, 0)
                    }
                    this.remote.transact(4, divDivisor, divisorSquared, 0)
                    divisorSquared.readException()
                    result = divisorSquared.readInt() != 0
                } finally {
                    divisorSquared.recycle()
                    divDivisor.recycle()
                }
                return result
            }

            override fun isValidCode(code: Int): Boolean {
                val parcel: Parcel = Parcel.obtain()
                val aSum: Parcel = Parcel.obtain()
                val result: Boolean
                try {
                    parcel.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    parcel.writeInt(code)
                    // Code 15 reaches the Stub's isIp6Available handling with this int.
                    remote.transact(15, parcel, aSum, 0)
                    aSum.readException()
                    result = aSum.readInt() != 0
                } finally {
                    aSum.recycle()
                    parcel.recycle()
                }
                return result
            }

            override fun setBoostEnabled(aSum: Boolean) {
                val sqAndMod: Parcel = Parcel.obtain()
                val quoTient: Parcel = Parcel.obtain()
                try {
                    sqAndMod.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    if (aSum) {
                        val offI: Int = 1
                        sqAndMod.writeInt(offI)
                    } else {
                        val offI: Int = 0
                        sqAndMod.writeInt(offI)
                    }
                    this.remote.transact(3, sqAndMod, quoTient, 0)
                    // No result follows the exception marker for this code.
                    quoTient.readException()
                } finally {
                    quoTient.recycle()
                    sqAndMod.recycle()
                }
            }

            override fun isBoostRunning(): Boolean {
                val pow: Parcel = Parcel.obtain()
                val aSq: Parcel = Parcel.obtain()
                val result: Boolean
                try {
                    pow.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    this.remote.transact(1, pow, aSq, 0)
                    aSq.readException()
                    result = aSq.readInt() != 0
                } finally {
                    aSq.recycle()
                    pow.recycle()
                }
                return result
            }

            override fun isReady(): Boolean {
                val procBig: Parcel = Parcel.obtain()
                val procSmall: Parcel = Parcel.obtain()
                val result: Boolean
                try {
                    procBig.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    this.remote.transact(12, procBig, procSmall, 0)
                    procSmall.readException()
                    result = procSmall.readInt() != 0
                } finally {
                    procSmall.recycle()
                    procBig.recycle()
                }
                return result
            }

            override fun isSupportedType(type: Int): Boolean {
                val ptr: Parcel = Parcel.obtain()
                val `object`: Parcel = Parcel.obtain()
                val result: Boolean
                try {
                    ptr.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    ptr.writeInt(type)
                    // Code 5 is answered on the service side by
                    // MultiNetworkManager.isNetworkUsable.
                    remote.transact(5, ptr, `object`, 0)
                    `object`.readException()
                    result = `object`.readInt() != 0
                } finally {
                    `object`.recycle()
                    ptr.recycle()
                }
                return result
            }

            override fun attachFd(type: Int, descriptor: ParcelFileDescriptor?): Int {
                val divDivisor: Parcel = Parcel.obtain()
                val divisorSquared: Parcel = Parcel.obtain()
                val result: Int
                try {
                    divDivisor.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    // The type is written before the descriptor flag, the order in which the Stub
                    // reads them for code 6.
                    divDivisor.writeInt(type)
                    if (descriptor == null) {
                        val fOur: Int = 0
                        divDivisor.writeInt(fOur)
                    } else {
                        val fOur: Int = 1
                        divDivisor.writeInt(fOur)
                        descriptor.writeToParcel(divDivisor, 0)
                    }
                    this.remote.transact(6, divDivisor, divisorSquared, 0)
                    divisorSquared.readException()
                    result = divisorSquared.readInt()
                } finally {
                    divisorSquared.recycle()
                    divDivisor.recycle()
                }
                return result
            }

            override fun setVerbose(aSum: Boolean) {
                val sqAndMod: Parcel = Parcel.obtain()
                val quoTient: Parcel = Parcel.obtain()
                try {
                    sqAndMod.writeInterfaceToken("com.sybetro.process.IBoostProcessManager")
                    if (aSum) {
                        val offI: Int = 1
                        sqAndMod.writeInt(offI)
                    } else {
                        val offI: Int = 0
                        sqAndMod.writeInt(offI)
                    }
                    // Sent as code 11, which sets CrashReporter.verbose on the service side.
                    this.remote.transact(11, sqAndMod, quoTient, 0)
                    quoTient.readException()
                } finally {
                    quoTient.recycle()
                    sqAndMod.recycle()
                }
            }
        }

        companion object {
            /**
             * Zero flags make an ordinary two-way transaction that blocks until the reply arrives.
             */
            const val NO_FLAGS = 0
        }
    }

}
