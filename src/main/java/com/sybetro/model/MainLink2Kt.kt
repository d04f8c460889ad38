/*
 * Helpers for the main link: a log prefix naming the endpoint in use, big-endian conversion
 * between an Int and four bytes, and a keep-alive timeout chosen by screen state.
 */
package com.sybetro.model

import android.content.Context
import android.os.PowerManager
import app.boost.core2.AppContext

internal fun addMainLinkInfo(s: String, mainLinkInfo: MainLinkInfo): String {
  return "(${
    if (mainLinkInfo.ip6Available && mainLinkInfo.ip6Enabled) {
      mainLinkInfo.acc.ip6
    } else {
      mainLinkInfo.acc.ip
    }
  }:${
    if (mainLinkInfo.useTLS) {
      mainLinkInfo.acc.tlsPort
    } else {
      mainLinkInfo.acc.port
    }
  })$s"
}

internal fun bytes2int(tmp: ByteArray): Int {
  // tmp[0] needs no mask because shl 24 drops its sign-extended bits, so bytes 01 02 03 04 give
  // 0x01020304.
  return tmp[0].toInt() shl 24 or (tmp[1].toInt() and 0xff shl 16) or (tmp[2].toInt() and 0xff shl 8) or (tmp[3].toInt() and 0xff)
}

internal fun getHeartbeatInterval(mainLinkInfo: MainLinkInfo): Long {
  val systemService = AppContext.getContext2().getSystemService(Context.POWER_SERVICE)
  // Interactive means screen on: the unlock timeout is used then and the locked one otherwise, as
  // the names are paired.
  return if ((systemService as PowerManager).isInteractive) {
    mainLinkInfo.keepAliveTimeoutUnlock
  } else {
    mainLinkInfo.keepAliveTimeoutLocked
  }
}

internal fun int2bytes(n: Int, tmp: ByteArray) {
  // Writes the most significant byte first, the inverse of bytes2int; tmp needs at least four
  // bytes.
  tmp[0] = (n shr 24).toByte()
  tmp[1] = (n shr 16).toByte()
  tmp[2] = (n shr 8).toByte()
  tmp[3] = n.toByte()
}
