package app.prefs3

import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.sybetro.process.ProcessController
import java.lang.ref.SoftReference
import java.net.DatagramSocket
import java.net.Socket

/**
 * VPN Socket 保护器（Kotlin）。
 *
 * 在 VPN 模式下，所有 VPN 进程外发的 socket 必须调用
 * [VpnService.protect] 标记为不经过 VPN 通道，否则会导致路由环回。
 *
 * 本类封装了三种 socket 类型的保护逻辑：
 * - 原始文件描述符 [VpnSocketProtector.protectFd]
 * - UDP 数据报套接字 [VpnSocketProtector.protectDatagram]
 * - TCP 套接字 [VpnSocketProtector.protectSocket]
 *
 * 在非 VPN 模式下（通过进程管理器保护），从 [ProcessController] 获取进程管理器，
 * 调用 setTunnelFd 来完成保护。
 *
 * @see MultiNetworkManager
 */
object VpnSocketProtector {
    /** VPN 服务的软引用，供 VPN 模式下调用 protect()。 */
    var vpnService: SoftReference<VpnService>? = null

    /**
     * 保护原始文件描述符（fd）不被 VPN 路由。
     *
     * 根据当前进程模式分别处理：
     * - VPN 模式 → 调用 [VpnService.protect] 保护
     * - 进程模式 → 通过 [ProcessController] 的进程管理器设置 tunnel fd
     *
     * @param fd 原始套接字的文件描述符
     * @return true 表示保护成功（VPN 模式下未设置服务或 protect 返回 true，进程模式下 setTunnelFd 成功）
     */
    fun protectFd(fd: Int): Boolean {
        // In VPN mode with no live service (never set, or already collected from the soft
        // reference), this counts as success without protecting anything.
        return if (ProcessController.Instance.get().isEnabled()) {
            // VPN 模式下调用 VpnService.protect(fd) 保护该 fd 不经过 VPN 隧道
            val service = vpnService?.get()
            service == null || service.protect(fd)
        } else if (ProcessController.Instance.get().isEnabled()) {
            protectFd(fd)
        } else {
            try {
                val descriptor = ParcelFileDescriptor.fromFd(fd)
                try {
                    ProcessController.Instance.get().getBoostProcess()?.setTunnelFd(descriptor)
                        ?: false
                } finally {
                    descriptor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * 保护 UDP 数据报套接字。
     *
     * 处理逻辑与 [protectFd] 类似，根据 VPN/进程模式分别处理。
     *
     * @param socket UDP 数据报套接字
     * @return true 表示保护成功
     */
    fun protectDatagram(socket: DatagramSocket): Boolean {
        return if (ProcessController.Instance.get().isEnabled()) {
            // VPN 模式下调用 VpnService.protect(socket) 保护 UDP socket
            val service = vpnService?.get()
            service == null || service.protect(socket)
        } else if (ProcessController.Instance.get().isEnabled()) {
            protectDatagram(socket)
        } else {
            try {
                val descriptor = ParcelFileDescriptor.fromDatagramSocket(socket)
                try {
                    ProcessController.Instance.get().getBoostProcess()?.setTunnelFd(descriptor)
                        ?: false
                } finally {
                    descriptor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * 保护 TCP 套接字。
     *
     * 处理逻辑与 [protectFd] 类似，根据 VPN/进程模式分别处理。
     *
     * @param socket TCP 套接字
     * @return true 表示保护成功
     */
    fun protectSocket(socket: Socket): Boolean {
        return if (ProcessController.Instance.get().isEnabled()) {
            // VPN 模式下调用 VpnService.protect(socket) 保护 TCP socket
            val service = vpnService?.get()
            service == null || service.protect(socket)
        } else if (ProcessController.Instance.get().isEnabled()) {
            protectSocket(socket)
        } else {
            try {
                val descriptor = ParcelFileDescriptor.fromSocket(socket)
                try {
                    ProcessController.Instance.get().getBoostProcess()?.setTunnelFd(descriptor)
                        ?: false
                } finally {
                    descriptor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

}
