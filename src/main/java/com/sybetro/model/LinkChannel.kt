/*
 * Runs one connection to a remote server: it logs in with a request packet and then exchanges
 * heartbeats until it is stopped. start() launches a thread named "MainLink" that calls
 * socketConnect, sends the login packet, arms a timeout on the main handler and reads the reply
 * through readPacket and checkLoginStatus. It then loops in keepAlive and finally sends a logout
 * packet and closes the socket. Results reach the caller through Listener: onLogin with the
 * negotiated session values, or onError with an integer code chosen from the exception. The
 * running flag is shared between that thread, stop() and the main-thread timeout runnable, and
 * login results are written back into mainLinkInfo.
 */
package com.sybetro.model

import com.sybetro.service.DividerVpnService
import com.google.gson.Gson
import app.boost.core2.BoostTaskFactory
import common.TlsFeatures
import app.boost.core2.ValidationUtils
import app.boost4.GlobalConfigHolder
import config.ConfigSerializer
import app.feedback.Logger
import app.prefs3.MainThreadRunner
import app.prefs3.MultiNetworkManager
import app.prefs3.PreferenceHolder
import app.prefs3.VpnSocketProtector
import app.config.IoUtils
import common.AesGcmUtils
import android.os.SystemClock
import java.io.IOException
import java.io.InputStream
import java.net.BindException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/**
 * MainLink Channel
 */
internal class LinkChannel(val link: MainLink2, val mainLinkInfo: MainLinkInfo, val listener: Listener) {

    /**
     * Assigned only after connect succeeds. It is read by send, readPacket and checkStatus, and
     * the timeout runnable closes it to unblock a pending read.
     */
    private var socket: Socket? = null

    /**
     * Kept only so logout() can interrupt the worker thread.
     */
    private var thread: Thread? = null

    /**
     * Set by start() and cleared by stop(). While it is false, an end of stream ends reads with
     * null, and exceptions in the worker are not reported to the listener.
     */
    private var running: Boolean = false

    /**
     * SystemClock.elapsedRealtime()返回值
     * elapsedRealtime会包含CPU休眠的时间
     */
    private var startRealtime: Long = 0
    /**
     * SystemClock.uptimeMillis()返回值
     * uptimeMillis不包含CPU休眠的时间
     */
    private var startUptime: Long = 0

    /**
     * Set on the main thread when the login reply is late; the worker then reports code 13 instead
     * of the code for a generic IOException.
     */
    private var loginTimeout: Boolean = false

    /**
     * Because this starts at 1, the first getBindType call on a new instance yields 2.
     */
    private var lastBindType = 1

    /**
     * IPv6 is used only when it is both available and enabled; otherwise the IPv4 address is used.
     */
    fun ip(): String {
        return if (mainLinkInfo.ip6Available && mainLinkInfo.ip6Enabled) {
            mainLinkInfo.acc.ip6
        } else {
            mainLinkInfo.acc.ip
        }
    }

    // 绑定类型在 1 -> 2 -> 3 -> 1 之间轮换
    private fun getBindType(): Int {
        // Any value other than 1 or 2 falls back to 1. Successive connects on one instance
        // therefore try types 2, 3, 1, 2 and so on.
        lastBindType = if (lastBindType == 1) {
            2
        } else if (lastBindType == 2) {
            3
        } else {
            1
        }
        return lastBindType
    }

    @Throws(IOException::class)
    private fun getSocket(useTls: Boolean): Socket {
        // Both branches return an unconnected socket, so socketConnect can bind and protect it
        // before connecting. Passing null managers to init selects the platform's default key and
        // trust managers.
        return if (useTls) {
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, null, SecureRandom())
            val factory = sslContext.socketFactory
            factory.createSocket()!!
        } else {
            Socket()
        }
    }

    /**
     * Each round sleeps the heartbeat interval, sends one keepalive packet and blocks until one
     * reply arrives, which must carry CMD_KEEPALIVE.
     */
    private fun keepAlive(`is`: InputStream) {
        val version = ByteArray(1)
        val command = ByteArray(4)
        while (running) {
            try {
                Thread.sleep(getHeartbeatInterval(mainLinkInfo))
            } catch (e: InterruptedException) {
            }
            // Checked again after sleeping, so a stop() during the sleep exits without sending
            // another heartbeat.
            if (!running) {
                break
            }
            try {
                if (!send(keepAliveBytes())) {
                    Logger.warn("CORE", addMainLinkInfo("MainLink keep alive send failed", mainLinkInfo))
                    throw IOException("MainLink keep alive send failed")
                }
                // readPacket returns null only when running is false, so this ends the loop
                // quietly without an error report.
                readPacket(`is`, version, command) ?: run {
                    Logger.warn("CORE", addMainLinkInfo("MainLink keep alive receive failed", mainLinkInfo))
                    return
                }
                val cmd = bytes2int(command)
                if (cmd != CMD_KEEPALIVE) {
                    Logger.warn("CORE", addMainLinkInfo("MainLink keep alive read command failed, $cmd", mainLinkInfo))
                    throw IOException("MainLink read command failed")
                }
                // The first number excludes deep sleep and the second includes it. For example,
                // 120s/300s means the device slept 180 seconds since start().
                Logger.info("CORE", addMainLinkInfo("MainLink sends heartbeat packet successfully(" + (SystemClock.uptimeMillis() - startUptime) / 1000 + "s/" + (SystemClock.elapsedRealtime() - startRealtime) / 1000 + "s)", mainLinkInfo))
            } catch (e: Exception) {
                // InvalidPacketException passes through unchanged. Every other failure, including
                // the IOExceptions thrown just above, becomes LoginException(12).
                if (e is InvalidPacketException) {
                    throw e;
                }
                throw LoginException(12)
            }

        }
        BoostTaskFactory.logDebug("heart beat canceled, running = false")
    }

    /**
     * Posted by checkLoginTimeout and removed by setLoginSuccess. If it fires first, closing the
     * socket makes the blocked read in checkLoginSuccess throw, and the flag turns that failure
     * into code 13.
     */
    private val loginTimeoutRunnable = object : Runnable {
        override fun run() {
            if (!running) {
                BoostTaskFactory.logDebug("heart beat canceled, mRunning = false, " + this@LinkChannel)
                return
            }
            Logger.warn("CORE", addMainLinkInfo("read login response timeout", mainLinkInfo))
            loginTimeout = true
            IoUtils.closeQuietly(socket)
        }
    }

    /**
     * The body carries the current time in milliseconds. The packet is addressed with acc.port
     * even when TLS uses tlsPort.
     */
    private fun keepAliveBytes(): ByteArray {
        val body = "{ \"timestamp\":\"" + System.currentTimeMillis() + "\"}"
        val packet = ProxyPacket(mainLinkInfo.acc.ip, mainLinkInfo.acc.port, CMD_KEEPALIVE, body)
        return packet.getPacketBytes()
    }

    /**
     * Optional fields are filled only when they apply. sessionId is sent only after an earlier
     * login has set one, gid only when non-empty, and each feature flag only as 1 when enabled.
     */
    private fun loginBytes(): ByteArray {
        val loginRequest = LoginRequest()
        loginRequest.username = mainLinkInfo.account.account
        loginRequest.password = mainLinkInfo.account.gaccCode
        if (mainLinkInfo.sessionID != SESSION_ID_INIT) {
            loginRequest.sessionId = mainLinkInfo.sessionID
        }
        if (ValidationUtils.isNotEmpty(mainLinkInfo.gid.remoteId)) {
            loginRequest.gid = mainLinkInfo.gid.remoteId
        }
        if (mainLinkInfo.encrypt) {
            loginRequest.tcpEncrypt = 1
        }
        if (mainLinkInfo.dualChannel) {
            loginRequest.dualChannel = 1
        }
        if (mainLinkInfo.tcpipOverUdp) {
            loginRequest.tcpIpOverUdp = 1
        }
        if (mainLinkInfo.pseudoBoost) {
            loginRequest.pseudoBoost = 1
        }
        loginRequest.mtu = mainLinkInfo.tunMTU
        // Both smart-boost settings are passed as 0 or 1.
        val extra = MainLinkLoginExtra(if (mainLinkInfo.remoteSmartBoostEnabled) 1 else 0, if (mainLinkInfo.smartBoost) 1 else 0)
        loginRequest.extra = extra
        loginRequest.brand = GlobalConfigHolder.config!!.clientBrand

        ConfigSerializer()
        // 序列化
        val loginBody = ConfigSerializer.gson.toJson(loginRequest)
        Logger.debug("CORE", "MainLink login request")
        val packet = ProxyPacket(mainLinkInfo.acc.ip, mainLinkInfo.acc.port, CMD_LOGIN, loginBody!!)
        return packet.getPacketBytes()
    }

    @Throws(IOException::class)
    private fun loginRequest() {
        Logger.info("CORE", addMainLinkInfo("MainLink loginRequest", mainLinkInfo))
        DividerVpnService.notifyState(VpnProcessState(State.MAIN_LINK_LOGIN))
        val result = send(loginBytes())
        Logger.info("CORE", addMainLinkInfo("MainLink write login result $result", mainLinkInfo))
        if (result) {
            Logger.info("CORE", addMainLinkInfo("MainLink loginRequest finish", mainLinkInfo))
        } else {
            throw IOException("write login failed");
        }
    }

    /**
     * loginTimeout is the delay in milliseconds; the runnable runs on the main thread.
     */
    private fun checkLoginTimeout() {
        Logger.info("CORE", addMainLinkInfo("MainLink checkLoginTimeout, timeout value = " + mainLinkInfo.loginTimeout, mainLinkInfo))
        MainThreadRunner.mainHandler.postDelayed(loginTimeoutRunnable, mainLinkInfo.loginTimeout)
    }

    private fun setLoginSuccess() {
        Logger.info("CORE", addMainLinkInfo("MainLink setLoginSuccess", mainLinkInfo))
        MainThreadRunner.mainHandler.removeCallbacks(loginTimeoutRunnable)
    }

    /**
     * Returns false only when the channel has been stopped. Protocol and server errors throw
     * instead, so start() then skips keepAlive but still sends logout.
     */
    @Throws(IOException::class)
    private fun checkLoginSuccess(`is`: InputStream): Boolean {
        Logger.info("CORE", addMainLinkInfo("MainLink checkLoginSuccess", mainLinkInfo))
        val version = ByteArray(1)
        val command = ByteArray(4)
        val bodyBytes = readPacket(`is`, version, command)
        if (null != bodyBytes && checkLoginStatus(version, command, bodyBytes)) {
            Logger.info("CORE", addMainLinkInfo("MainLink login complete, $this", mainLinkInfo))
            return true
        }
        return false
    }

    @Throws(IOException::class)
    private fun checkLoginStatus(version: ByteArray, command: ByteArray, bodyBytes: ByteArray): Boolean {
        val cmd = bytes2int(command)
        if (cmd != CMD_LOGIN_RESPONSE) {
            BoostTaskFactory.logDebug(addMainLinkInfo("MainLink checkLoginStatus unknown command: $cmd", mainLinkInfo))
            throw InvalidPacketException("unknown command: $cmd");
        }
        if (!running) {
            return false
        }
        // Version 2 bodies are AES-GCM decrypted with a key string made of the server IP and port
        // joined by a colon. Version 1 leaves body null for the fallback below.
        var body: String? = if (version[0].toInt() == 2) {
            val key = mainLinkInfo.acc.ip + ":" + mainLinkInfo.acc.port
            val bodyByteArray = AesGcmUtils.decrypt(key, bodyBytes)
            String(bodyByteArray!!, StandardCharsets.UTF_8)
        } else {
            null
        }
        // Reached for version 1 packets. The same key string feeds an AES/ECB cipher, and a
        // failure only prints the stack trace and leaves body null.
        if (null == body) {
            val key = mainLinkInfo.acc.ip + ":" + mainLinkInfo.acc.port
            try {
                // 获取密钥
                val keySpec = AesGcmUtils.keySpec(key)
                // 创建密码器
                val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                // 初始化
                cipher.init(Cipher.DECRYPT_MODE, keySpec)

                val data = cipher.doFinal(bodyBytes)
                body = String(data, StandardCharsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // When body is null, Gson returns a null response, and the first field access throws
        // NullPointerException, which start() reports as code 7.
        val response = Gson().fromJson(body, LoginResponse::class.java)

        // Applies only in non-release builds, only on a re-login with an existing session, and
        // only when the preference is set. The forced error 5 maps to code 9 below.
        if (mainLinkInfo.sessionID != SESSION_ID_INIT && (if (GlobalConfigHolder.config!!.isRelease) false else PreferenceHolder.getPreferences().getBoolean("FORCE_MAIN_LINK_ERROR_5", false))) {
            response.errorCode = 5
            response.result = -1
            Logger.info("CORE", "force main link return error 5")
        }
        val result = response.result
        // The session id is kept for the next login request. The server can only switch encrypt,
        // dualChannel and tcpipOverUdp off, never on, and the listener receives the resulting
        // values.
        if (result == 0) {
            mainLinkInfo.sessionID = response.sessionId
            if (response.encryptMethod == null) {
                mainLinkInfo.encrypt = false
            }
            if (response.dualChannel == 0) {
                mainLinkInfo.dualChannel = false
            }
            if (response.tcpipOverUdp == 0) {
                mainLinkInfo.tcpipOverUdp = false
            }
            listener.onLogin(link, mainLinkInfo.sessionID, mainLinkInfo.encrypt, response.encryptKey, response.encryptMethod,
                    mainLinkInfo.dualChannel, mainLinkInfo.tcpipOverUdp, response.mtu)

            return true
        } else {
            // Server error codes are mapped to listener codes; for example, 40001 becomes 5 and
            // 400 becomes 3. Unknown codes become 1 and the raw body is logged.
            val errorCode = when (response.errorCode) {
                4 -> 2
                5 -> 9
                400 -> 3
                40000 -> 4
                40001 -> 5
                40002 -> 6
                else -> {
                    Logger.error("CORE", addMainLinkInfo("MainLink login unknown error: $body", mainLinkInfo))
                    1
                }
            }
            throw LoginException(errorCode)
        }
    }

    /**
     * Only the username is sent, as a JSON body.
     */
    private fun logoutBytes(): ByteArray {
        val body = "{ \"username\":\"" + mainLinkInfo.account.account + "\"}"
        val packet = ProxyPacket(mainLinkInfo.acc.ip, mainLinkInfo.acc.port, CMD_LOGOUT, body)
        return packet.getPacketBytes()
    }

    /**
     * Produces a single log entry: the message, the exception, then one tab-indented line per
     * stack frame.
     */
    private fun printException(msg: String, e: Exception) {
        val builder = StringBuilder()
        builder.append(msg + e + "\r\n")
        for (element in e.stackTrace) {
            builder.append("\tat $element\r\n")
        }
        val log = builder.toString()
        Logger.error("CORE", log)
    }

    @Throws(IOException::class)
    private fun socketConnect() {
        Logger.info("CORE", addMainLinkInfo("MainLink socketConnect", mainLinkInfo))
        val socket = getSocket(mainLinkInfo.useTLS)
        try {
            // A non-release preference simulates a bind failure.
            if (!GlobalConfigHolder.config!!.isRelease && PreferenceHolder.getPreferences().getBoolean("DISABLE_MAIN_LINK_BIND", false)) {
                throw BindException("force test")
            }
            // Binding to null picks any local address and an ephemeral port. A BindException is
            // only logged, and connecting proceeds.
            socket.bind(null)
        } catch (e: BindException) {
            printException(addMainLinkInfo("MainLink BindException: ", mainLinkInfo), e)
        }

        // bind socket
        val type = getBindType()
        // The socket is attached to a specific network only when that type is usable. Errors are
        // logged, and the connection proceeds on default routing.
        if (MultiNetworkManager.isNetworkUsable(type)) {
            try {
                val network = MultiNetworkManager.getNetworkForType(type)
                if (network != null) {
                    network.bindSocket(socket)
                    BoostTaskFactory.logDebug(addMainLinkInfo("Bind MainLink socket to type $type", mainLinkInfo))
                }
            } catch (e: Exception) {
                Logger.error("CORE", e.toString())
                if (e !is SocketException) {
                    e.printStackTrace()
                }
            }

        }

        // protect socket
        if (VpnSocketProtector.protectSocket(socket)) {
            Logger.info("CORE", addMainLinkInfo("MainLink protect success", mainLinkInfo))
        } else {
            // A failed protect is only logged and does not abort the connection.
            Logger.error("CORE", addMainLinkInfo("MainLink protect failed", mainLinkInfo))
        }

        Logger.info("CORE", addMainLinkInfo("MainLink start connect, timeout = " + mainLinkInfo.connectTimeout + ", useTLS = " + mainLinkInfo.useTLS + ", tlsPort = " + mainLinkInfo.acc.tlsPort, mainLinkInfo))

        try {
            mainLinkInfo.notifyConnect()

            // Test counters apply only to a first login with no session id. Each positive counter
            // fails one attempt and is decremented, so a counter of 2 fails the next two IPv4 or
            // IPv6 attempts with code 10.
            if (mainLinkInfo.sessionID == SESSION_ID_INIT) {
                if (!mainLinkInfo.ip6Enabled && mainLinkInfo.debugV4ConnectFailedTimes > 0) {
                    mainLinkInfo.debugV4ConnectFailedTimes--
                    throw IOException("force test")
                }

                if (mainLinkInfo.ip6Enabled && mainLinkInfo.debugV6ConnectFailedTimes > 0) {
                    mainLinkInfo.debugV6ConnectFailedTimes--
                    throw IOException("force test")
                }
            }

            // connectTimeout is in milliseconds. Any IOException here closes the local socket and
            // becomes LoginException(10).
            socket.connect(InetSocketAddress(ip(), port()), mainLinkInfo.connectTimeout)
        } catch (e: IOException) {
            e.printStackTrace()
            IoUtils.closeQuietly(socket)
            throw LoginException(10)
        }

        // Published only after a successful connect, so earlier failures leave the field
        // untouched.
        this.socket = socket
        if (mainLinkInfo.useTLS) {
            val sslSocket = this@LinkChannel.socket as SSLSocket
            // The handshake reads with loginTimeout as its timeout. The previous timeout is
            // restored in finally, so later packet reads keep the original setting.
            val tmpTimeout = sslSocket.soTimeout
            try {
                Logger.info("CORE", addMainLinkInfo("MainLink start ssl handshake, timeout = " + mainLinkInfo.loginTimeout, mainLinkInfo))
                sslSocket.soTimeout = mainLinkInfo.loginTimeout.toInt()
                // SNI is set only when the feature is on and a non-empty domain is configured;
                // otherwise the platform default applies.
                if (TlsFeatures.isSniEnabled()) {
                    val domain = GlobalConfigHolder.config!!.sniDomain
                    if (null != domain && domain.isNotEmpty()) {
                        val sslParameters = sslSocket.sslParameters
                        sslParameters.setServerNames(listOf(SNIHostName(domain)))
                        sslSocket.sslParameters = sslParameters
                    }
                }
                sslSocket.startHandshake()
                Logger.info("CORE", addMainLinkInfo("MainLink ssl handshake finish", mainLinkInfo))
            } catch (e: Exception) {
                Logger.error("CORE", addMainLinkInfo("MainLink ssl handshake exception: $e", mainLinkInfo))
                e.printStackTrace()
                // Any handshake failure, including a timeout, is reported as code 11.
                throw LoginException(11)
            } finally {
                try {
                    if (this.socket != null && !this.socket!!.isClosed) {
                        this.socket?.soTimeout = tmpTimeout
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.error("CORE", addMainLinkInfo("MainLink reset socket timeout reset failed, $e", mainLinkInfo))
                }

            }
        }
        Logger.info("CORE", addMainLinkInfo("MainLink socketConnect finish", mainLinkInfo))
    }

    /**
     * Must match ip() and the TLS choice made in socketConnect. The login and heartbeat packets
     * still carry acc.port.
     */
    fun port(): Int {
        return if (mainLinkInfo.useTLS) {
            mainLinkInfo.acc.tlsPort
        } else {
            mainLinkInfo.acc.port
        }
    }

    @Throws(IOException::class)
    private fun checkStatus() {
        if (!running) {
            BoostTaskFactory.logDebug(addMainLinkInfo("MainLink socket running false", mainLinkInfo))
        }
        if (socket == null) {
            BoostTaskFactory.logDebug(addMainLinkInfo("MainLink socket == null", mainLinkInfo))
            return
        }
        if (socket!!.isClosed) {
            BoostTaskFactory.logDebug(addMainLinkInfo("MainLink socket is closed", mainLinkInfo))
        }
        if (socket!!.isInputShutdown) {
            BoostTaskFactory.logDebug(addMainLinkInfo("MainLink socket is isInputShutdown()", mainLinkInfo))
        }
    }

    @Throws(IOException::class)
    private fun readPacket(`is`: InputStream, version: ByteArray, command: ByteArray): ByteArray? {
        checkStatus()
        // socket已关闭、输入已关闭或已停止时，按读取长度-1处理
        val length: Int = if (socket!!.isClosed || socket!!.isInputShutdown || !running) {
            -1
        } else {
            `is`.read(version)
        }
        //一般来说length都是1
        if (length == -1) {
            BoostTaskFactory.logDebug(addMainLinkInfo("MainLink read length -1", mainLinkInfo))
        }

        // Wire layout: one version byte (1 or 2), a 4-byte command, a 4-byte body length, then the
        // body.
        if (length != -1 && (version[0].toInt() == 1
                        || version[0].toInt() == 2)) {
            // 读取命令
            return if (`is`.read(command) == command.size) {
                // 读取body长度
                val lenBytes = ByteArray(4)
                if (`is`.read(lenBytes) == lenBytes.size) {
                    val bodyLen = bytes2int(lenBytes)
                    // 读取body
                    val bodyBytes: ByteArray = try {
                        ByteArray(bodyLen)
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                        throw InvalidPacketException("OutOfMemoryError.");
                    } catch (e: NegativeArraySizeException) {
                        e.printStackTrace()
                        throw InvalidPacketException("NegativeArraySizeException.");
                    }

                    var readLen = 0
                    // read may return fewer bytes than asked. For bodyLen 100, reads of 60 then 40
                    // complete the body, while end of stream after 60 fails.
                    while (readLen < bodyLen) {
                        val n = `is`.read(bodyBytes, readLen, bodyLen - readLen)
                        if (n == -1) {
                            break
                        }
                        readLen += n
                    }
                    if (readLen == bodyLen) {
                        bodyBytes
                    } else {
                        throw InvalidPacketException("read body failed.")
                    }
                } else {
                    throw InvalidPacketException("read length failed.")
                }
            } else {
                Logger.error("CORE", addMainLinkInfo("MainLink receive unknown command: $command", mainLinkInfo))
                throw InvalidPacketException("read command failed.")
            }
        } else {
            // An unknown version is a protocol error. End of stream while running is a timeout
            // IOException, and once stopped it yields null.
            if (length != -1) {
                Logger.error("CORE", addMainLinkInfo("MainLink receive unknown version: " + version[0], mainLinkInfo))
                throw InvalidPacketException("read version failed.")
            }
                //超时
            if (running) {
                throw IOException("timeout")
            } else {
                return null;
            }
        }
    }

    /**
     * Uses a local copy of the field so one socket is checked and written throughout. Returns
     * false when there is no socket, the socket is closed or output is shut, or the write fails;
     * IOException never escapes.
     */
    private fun send(buffer: ByteArray): Boolean {
        val socket = this.socket
        if (socket != null) {
            try {
                if (socket.isClosed || socket.isOutputShutdown) {
                    return false
                }
                val outputStream = socket.getOutputStream()
                outputStream.write(buffer)
                outputStream.flush()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
        return false
    }

    /**
     *
     *
     * 启动MainLink业务流程
     * 1、TCP Socket连接
     * 2、TLS连接（如有）
     * 3、报文方式鉴权
     * 4、（连接完成）维持MainLink状态：心跳（keepalive）
     */
    fun start() {
        // Records both clocks for the heartbeat log, then starts a new worker thread on each call.
        BoostTaskFactory.logDebug("MainLink-Thread start()");
        startRealtime = SystemClock.elapsedRealtime()
        startUptime = SystemClock.uptimeMillis()
        running = true
        thread = kotlin.concurrent.thread(name = "MainLink") {
            if (running) {
                try {
                    //TCP连接
                    socketConnect()
                    // Authentication test counters work like the connect ones but fail after TCP
                    // connect has succeeded.
                    if (mainLinkInfo.sessionID == SESSION_ID_INIT) {
                        if (!mainLinkInfo.ip6Enabled && mainLinkInfo.debugV4AuthFailedTimes > 0) {
                            mainLinkInfo.debugV4AuthFailedTimes--
                            throw IOException("force test")
                        }
                        if (mainLinkInfo.ip6Enabled && mainLinkInfo.debugV6AuthFailedTimes > 0) {
                            mainLinkInfo.debugV6AuthFailedTimes--
                            throw IOException("force test")
                        }
                    }

                    // The login packet is skipped only without TLS in non-release builds with the
                    // preference set. The read below then waits, bounded only by the login
                    // timeout.
                    if (mainLinkInfo.useTLS || (GlobalConfigHolder.config!!.isRelease || !PreferenceHolder.getPreferences().getBoolean("FORCE_MAIN_LINK_NO_TLS_LOGIN_FAILED", false))) {
                        // 报文方式鉴权
                        loginRequest()
                    }
                    // Armed after the request is sent and before the blocking read it guards.
                    checkLoginTimeout()
                    val `is` = socket!!.getInputStream()
                    if (checkLoginSuccess(`is`)) {
                        setLoginSuccess()
                        keepAlive(`is`)
                    }
                    Logger.info("CORE", addMainLinkInfo("MainLink starts logout", mainLinkInfo))
                    // Reached after keepAlive returns normally or when login reports false. The
                    // result of this send is ignored.
                    send(logoutBytes())
                } catch (e: Exception) {
                    // Errors are reported only while running, so failures caused by a stop stay
                    // silent. loginTimeout is tested first because the forced close surfaces as an
                    // IOException that would otherwise give code 7.
                    if (running) {
                        printException(addMainLinkInfo("MainLink exception: ", mainLinkInfo), e)
                        if (loginTimeout) {
                            listener.onError(link, 13)
                        } else if (e is IOException || e is NullPointerException || e is IllegalThreadStateException || e is ClassCastException) {
                            listener.onError(link, 7)
                        } else if (e is LoginException) {
                            val loginException = e
                            listener.onError(link, loginException.code)
                        } else {
                            listener.onError(link, 8)
                        }
                    }
                } finally {
                    // Closes the socket on every exit path of the worker.
                    if (socket != null && !socket!!.isClosed) {
                        IoUtils.closeQuietly(socket)
                    }
                }
            }
        }
    }

    /**
     * Only clears the flag. A read blocked on the socket continues until data arrives, it times
     * out or the socket is closed.
     */
    fun stop() {
        running = false
    }

    /**
     * The interrupt only cuts keepAlive's sleep short. Without a prior stop(), running stays true
     * and the loop sends a heartbeat early.
     */
    fun logout() {
        Logger.info("CORE", addMainLinkInfo("MainLink triggers logout", mainLinkInfo))
        if (thread != null) {
            thread!!.interrupt()
        }
    }

    /**
     * Command values carried in the 4-byte command field. SESSION_ID_INIT marks that no login has
     * assigned a session yet.
     */
    companion object {
        private const val CMD_UNKNOWN = 0
        private const val CMD_LOGIN = 1
        private const val CMD_LOGIN_RESPONSE = 2
        private const val CMD_LOGOUT = 3
        private const val CMD_KEEPALIVE = 4
        const val SESSION_ID_INIT = -1L
    }
}
