package httpdns

import app.proxy3.ProxyInfo2
import app.proxy3.LocalProxyServer
import java.io.BufferedOutputStream
import java.io.IOException

/**
 * 代理协议行写入器
 *
 * 用于写入代理协议的文本行（以 CRLF 结束）。
 * 所有写入操作会通过 ProxyBytesHandler 透传。
 */
internal object ProxyLineWriter {

    /**
     * 写入一行文本并自动添加 CRLF
     *
     * 写入流程：
     * 1. 将文本转换为 UTF-8 字节数组
     * 2. 通过 handler 透传文本字节
     * 3. 写入文本到输出流
     * 4. 通过 handler 透传 CRLF 字节
     * 5. 写入 CRLF 到输出流
     *
     * @param os 输出流
     * @param line 要写入的文本内容（不包含 CRLF）
     * @param proxyInfo 代理地址信息
     * @param proxyHandler 字节透传处理器
     * @throws IOException 写入失败时抛出
     */
    @Throws(IOException::class)
    fun writeLine(
        os: BufferedOutputStream,
        line: String,
        proxyInfo: ProxyInfo2,
        proxyHandler: LocalProxyServer.DataFilter
    ) {
        // The handler sees exactly the bytes written to the stream, in the same order: the text
        // first, then the CRLF.
        val bytes = line.toByteArray(Charsets.UTF_8)
        val len = bytes.size

        // 透传文本字节
        proxyHandler.filterData(proxyInfo, bytes)
        os.write(bytes)

        // 透传并写入 CRLF
        val crlf = byteArrayOf('\r'.code.toByte(), '\n'.code.toByte())
        proxyHandler.filterData(proxyInfo, crlf)
        os.write(crlf)
    }
}
