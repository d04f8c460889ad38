/*
 * Runs the main link connection over a replaceable LinkChannel and decides, from each error code
 * the channel reports, whether to reconnect or give up. Every channel gets the same MainLinkInfo,
 * built on first use, so the session ID, reconnect state, TLS choice and IPv6 choice carry over
 * across reconnects. Errors go to internalListener, which may switch TLS or IPv6. It then either
 * forwards the reconnect to the outer listener and swaps in a fresh channel, or closes the link
 * and forwards the error. The outer listener must be set before start(), and close() clears
 * running so that later errors and reconnects do nothing.
 */
package com.sybetro.model

import app.boost4.GlobalConfigHolder
import com.sybetro.service.DividerVpnService
import app.boost.core2.BoostTaskFactory
import app.feedback.Logger
import app.prefs3.PreferenceHolder

class MainLink2(
  account: Account,
  acc: Acc,
  isFirstNode: Boolean,
  pseudoBoost: Boolean,
  gameId: GameId,
  smartBoost: Boolean,
  heartbeatRetries: Int,
  fastReconnect: Boolean,
  ignoreCache: Boolean,
  keepAliveEnabled: Boolean,
  tlsStrategy: TLS,
  private val retryLimit: Int,
  loginTimeoutDefault: Long,
  heartbeatCount: Int,
  keepAliveTimeoutLocked: Long,
  keepAliveTimeoutUnlock: Long,
) {
  /**
   * Set through setListener; if an error, login or reconnect is forwarded before that, an
   * UninitializedPropertyAccessException is thrown.
   */
  private lateinit var listener: Listener
  private var running = false
  /**
   * DISABLED and ASSURANCE both start without TLS; only ASSURANCE can later switch it on, in
   * onError for codes 7 and 13.
   */
  private val useTLS: Boolean = when (tlsStrategy) {
    TLS.DISABLED, TLS.ASSURANCE -> false
    TLS.ENABLED -> true
  }
  /** 可动态调整的连接参数 */
  private val mainLinkInfo: MainLinkInfo by lazy {
    // Built when linkChannel is initialized below, after useTLS is set. Release builds use the
    // constructor values and zero forced-failure counts, while other builds may override the login
    // timeout and those counts from preferences.
    MainLinkInfo(
      -1L,
      account,
      acc,
      gameId,
      false,
      pseudoBoost,
      true,
      true,
      smartBoost,
      heartbeatRetries,
      fastReconnect,
      ignoreCache,
      keepAliveEnabled,
      useTLS,
      if (GlobalConfigHolder.config!!.isRelease) {
        loginTimeoutDefault
      } else {
        PreferenceHolder.getPreferences().getLong("MAIN_LINK_LOGIN_TIMEOUT", loginTimeoutDefault)
      },
      heartbeatCount,
      keepAliveTimeoutLocked,
      keepAliveTimeoutUnlock,
      retryLimit,
      if (isFirstNode) {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_FIRST_NODE_V4_CONNECT_FAILED_TIMES", 0)
        } else {
          0
        }
      } else {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_SECOND_NODE_V4_CONNECT_FAILED_TIMES", 0)
        } else {
          0
        }
      },
      if (isFirstNode) {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_FIRST_NODE_V6_CONNECT_FAILED_TIMES", 0)
        } else {
          0
        }
      } else {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_SECOND_NODE_V6_CONNECT_FAILED_TIMES", 0)
        } else {
          0
        }
      },
      if (isFirstNode) {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_FIRST_NODE_V4_AUTH_FAILED_TIMES", 0)
        } else {
          0
        }
      } else {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_SECOND_NODE_V4_AUTH_FAILED_TIMES", 0)
        } else {
          0
        }
      },
      if (isFirstNode) {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_FIRST_NODE_V6_AUTH_FAILED_TIMES", 0)
        } else {
          0
        }
      } else {
        if (!GlobalConfigHolder.config!!.isRelease) {
          PreferenceHolder.getPreferences().getInt("FORCE_SECOND_NODE_V6_AUTH_FAILED_TIMES", 0)
        } else {
          0
        }
      },
    )
  }

  private val internalListener = object : Listener {
    // Allows one reconnect after code 9 even when canReconnect() is false; the flag lives as long
    // as this MainLink2, so that extra try is used once per link.
    private var onExtraTryIfSProxyRestart = true

    override fun onError(link: MainLink2, errorCode: Int) {
      // Drops errors that arrive after close().
      if (!running) return
      Logger.log("CORE", addMainLinkInfo("MainLink error: $errorCode", mainLinkInfo))
      BoostTaskFactory.logDebug(
        addMainLinkInfo("MainLink session_id: ${mainLinkInfo.sessionID}", mainLinkInfo),
      )
      when (errorCode) {
        // Under ASSURANCE, a link that failed without TLS retries with it, and the flag stays on
        // for later reconnects.
        7, 13 -> {
          if (!mainLinkInfo.useTLS && tlsStrategy == TLS.ASSURANCE) {
            mainLinkInfo.useTLS = true
          }
          if (mainLinkInfo.canReconnect()) {
            mainLinkInfo.notifyReconnect(false, true)
            doReconnect(link)
          } else {
            link.close()
            listener.onError(link, errorCode)
          }
        }
        9 -> {
          mainLinkInfo.sessionID = -1
          // The extra try does not call notifyReconnect, unlike the other reconnect paths.
          if (onExtraTryIfSProxyRestart && !mainLinkInfo.canReconnect()) {
            onExtraTryIfSProxyRestart = false
            doReconnect(link)
          } else if (mainLinkInfo.canReconnect()) {
            mainLinkInfo.notifyReconnect(false, true)
            doReconnect(link)
          } else {
            link.close()
            listener.onError(link, errorCode)
          }
        }
        10 -> {
          // A session ID of -1 counts as lost, for example after code 9 has cleared it;
          // notifyReconnect receives this flag.
          val lost = mainLinkInfo.sessionID == -1L
          // Flips the address family: enabled IPv6 is turned off, and disabled IPv6 is turned on
          // only when it is available.
          if (mainLinkInfo.ip6Enabled) {
            mainLinkInfo.ip6Enabled = false
          } else {
            if (mainLinkInfo.ip6Available) {
              mainLinkInfo.ip6Enabled = true
            }
          }
          if (mainLinkInfo.canReconnect()) {
            mainLinkInfo.notifyReconnect(true, lost)
            if (!lost) { // 会话仍在时等待一秒再重连
              sleep(1000)
            }
            doReconnect(link)
          } else {
            link.close()
            listener.onError(link, errorCode)
          }
        }
        11 -> {
          if (mainLinkInfo.canReconnect()) {
            mainLinkInfo.notifyReconnect(false, true)
            doReconnect(link)
          } else {
            link.close()
            listener.onError(link, errorCode)
          }
        }
        12 -> {
          // Code 12 always reconnects after a one-second pause, without checking canReconnect() or
          // calling notifyReconnect.
          sleep(1000)
          doReconnect(link)
        }
        else -> {
          // Unknown codes are never retried.
          link.close()
          listener.onError(link, errorCode)
        }
      }
    }

    override fun onLogin(
      link: MainLink2,
      sessionId: Long,
      useTls: Boolean,
      aesKey: Char,
      key: String,
      ip6Enabled: Boolean,
      reconnected: Boolean,
      port: Int
    ) {
      listener.onLogin(link, sessionId, useTls, aesKey, key, ip6Enabled, reconnected, port)
      // The reset runs after forwarding, so the outer listener sees the login before the connect
      // info is reset.
      mainLinkInfo.resetConnectInfo()
    }

    override fun onReconnect(link: MainLink2) {
      // The outer listener is told first, and then the current channel is replaced.
      listener.onReconnect(link)
      reconnect()
    }

    /**
     * 执行重连操作
     */
    private fun doReconnect(link: MainLink2) {
      // Checked again because onError may have slept for a second, and close() can run during that
      // time.
      if (!running) return
      Logger.log("CORE", "MainLink ip4 reconnect info: ${mainLinkInfo.ip4ReconnectInfo}")
      Logger.log("CORE", "MainLink ip6 reconnect info: ${mainLinkInfo.ip6ReconnectInfo}")
      onReconnect(link)
    }

    private fun sleep(timeoutMillis: Long) {
      try {
        // An interruption is swallowed, so the caller goes on to reconnect early.
        Thread.sleep(timeoutMillis)
      } catch (e: Exception) {
      }
    }
  }

  private var linkChannel: LinkChannel = LinkChannel(this@MainLink2, mainLinkInfo, internalListener)
    private set

  private fun reconnect() {
    if (running) {
      // The old channel is stopped before its replacement is created and started.
      linkChannel.stop()
      linkChannel = LinkChannel(this@MainLink2, mainLinkInfo, internalListener)
      linkChannel.start()
    }
  }

  fun close() {
    DividerVpnService.notifyState(VpnProcessState(State.MAIN_LINK_LOGOUT))
    // Cleared before stopping, so any errors the stopping channel reports are dropped by onError.
    running = false
    linkChannel.stop()
    linkChannel.logout()
    mainLinkInfo.resetConnectInfo()
  }

  fun getEncryptKey(): String {
    // Built from acc's IPv4 address and plain port joined by a colon, whether or not TLS or IPv6
    // is in use.
    return "${mainLinkInfo.acc.ip}:${mainLinkInfo.acc.port}"
  }

  fun ip(): String {
    return linkChannel.ip()
  }

  fun isPseudoBoost(): Boolean {
    return mainLinkInfo.pseudoBoost
  }

  fun isSmartBoost(): Boolean {
    return mainLinkInfo.smartBoost
  }

  fun port(): Int {
    return linkChannel.port()
  }

  fun setListener(listener: Listener) {
    this.listener = listener
  }

  fun start() {
    // Further calls do nothing while the link is running.
    if (running) return
    running = true
    linkChannel.start()
  }

  fun useTLS(): Boolean = mainLinkInfo.useTLS

  /**
   * True only when IPv6 is available and also currently enabled by the code-10 toggle.
   */
  fun usingIp6(): Boolean = mainLinkInfo.ip6Available && mainLinkInfo.ip6Enabled

  companion object {
    const val MAINLINK_LOGIN_TIMEOUT = 5000L //收到用户登录成功的超时时间
    const val SOCKET_CONNECT_TIMEOUT = 2000
  }
}
