/*
 * Wraps one MainLink2 connection to a proxy, built from the account, rttHolder and boost rules.
 * proxyAuth stores the caller's Listener and starts the link. The internal listener installed in
 * init then copies the first successful login's session values into the fields and forwards every
 * login, error and reconnect callback. isMySelf matches an address against rttHolder and its
 * operator IPs.
 */
package com.sybetro.model

import android.os.SystemClock
import com.sybetro.task.Acc6EchoResult

class BoostProxy(val rttHolder: TProxy, val account: Account, val boostRules: BoostRules,
                 useTcp: Boolean, var sproxyMTU: Int,
                 mainLinkTLSStrategy: TLS,
                 sessionType: Int, sessionId: Long, retryCount: Int, timeout1: Long, timeout2: Long) {
    val mainLink: MainLink2
    var password: Long = 0
    var encrypt = false //加密标记
    var obfuscateKey: Char = 0.toChar() //加密密钥
    var dualChannel = false
    var tcpipOverUdp = false
    private var listener: Listener? = null

    fun id(): String {
        return rttHolder.id()
    }

    /**
     * True when rttHolder claims the address, otherwise when any operatorIps entry of
     * rttHolder.acc() has exactly that value; a null or empty list gives false.
     */
    fun isMySelf(mainLinkIp: String): Boolean {
        return if (rttHolder.isMySelf(mainLinkIp)) {
            true
        } else {
            val operatorIps: List<OperatorIp> = rttHolder.acc().operatorIps ?: return false
            if (operatorIps.isEmpty()) {
                return false
            }
            for (operatorIp in operatorIps) {
                if (operatorIp.value == mainLinkIp) {
                    return true
                }
            }
            false
        }
    }

    /**
     * Checks the port first: a port other than rttHolder.acc().port gives false without looking at
     * the address.
     */
    fun isMySelf(ip: String, port: Int): Boolean {
        return if (rttHolder.acc().port == port) {
            isMySelf(ip)
        } else {
            false
        }
    }

    /**
     * The listener is stored before start() so callbacks from the link can reach it; callbacks
     * that arrive while no listener is set are dropped.
     */
    fun proxyAuth(listener: Listener) {
        this.listener = listener
        mainLink.start()
    }

    val obfuscateKeyString: String
        get() = if (encrypt) {
            "" + obfuscateKey
        } else ""

    fun usingIp6(): Boolean {
        return mainLink.usingIp6()
    }

    init {
        // Passes whether rttHolder.accResult() is an Acc6EchoResult, along with the rules' flags
        // and timeouts, so these choices are fixed when the proxy is created.
        mainLink = MainLink2(account, rttHolder.acc(),
                useTcp, rttHolder.accResult() is Acc6EchoResult,
                boostRules.gid, boostRules.enableTcpEncryption,
                sproxyMTU, boostRules.pseudoBoost,
                boostRules.remoteSmartBoostEnabled, boostRules.smartBoost,
                mainLinkTLSStrategy,
                sessionType, sessionId, retryCount, timeout1, timeout2)
        mainLink.setListener(object : Listener {
            override fun onLogin(link: MainLink2, password: Long, encrypt: Boolean,
                                 obfuscateKey: Char, compressTool: String,
                                 dualChannel: Boolean, useUdp: Boolean,
                                 mtu: Int) {
                // Only the first successful login sets the session parameters
                if (boostRules.beginTime == -1L) {
                    // Setting beginTime here makes later logins on the same rules, such as after
                    // onReconnect, skip this block and keep the first values.
                    boostRules.beginTime = SystemClock.elapsedRealtime()
                    // An mtu of 0 or less keeps the sproxyMTU given to the constructor.
                    if (mtu > 0) {
                        sproxyMTU = mtu
                    }
                    this@BoostProxy.password = password
                    this@BoostProxy.encrypt = encrypt
                    this@BoostProxy.obfuscateKey = obfuscateKey
                    this@BoostProxy.dualChannel = dualChannel
                    tcpipOverUdp = useUdp
                }
                if (listener != null) {
                    listener?.onLogin(link, password, encrypt, obfuscateKey, compressTool, dualChannel, useUdp, mtu)
                }
            }

            override fun onError(link: MainLink2, errorCode: Int) {
                if (listener != null) {
                    listener?.onError(link, errorCode)
                }
            }

            override fun onReconnect(link: MainLink2) {
                if (listener != null) {
                    listener?.onReconnect(link)
                }
            }

        })
    }
}
