/*
 * Stops the VPN service with error code 5, naming the crashing thread and the exception message,
 * then passes the exception to whatever default handler was installed before; VpnStartTask puts it
 * in place.
 */
package app.vpn.bridge

import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.VpnError
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 崩溃处理器 — 启动 VPN 时替换默认 UncaughtExceptionHandler
 * 职责: 停止 VPN 服务 → 截取崩溃堆栈 → 转发给原始 Handler
 */
class CrashReportHandler(
    private val service: NetstackVpnService,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        val vpnError = VpnError(5, "uncaught exception, thread: ${t.name}, message: ${e.message}")
        service.stopVpnService(vpnError)
        
        val stringWriter = StringWriter()
        e.printStackTrace(PrintWriter(stringWriter))
        
        // Forwarding lets the earlier handler still run once the VPN is stopped; if none was set,
        // nothing more happens here.
        defaultHandler?.uncaughtException(t, e)
    }
}
