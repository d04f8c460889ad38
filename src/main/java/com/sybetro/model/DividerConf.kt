/*
 * Shared constants: two port numbers and the Google Play package name.
 */
package com.sybetro.model

object DividerConf {
    const val ICMP_PROXY_PORT = 1081
    const val UDP_ECHO_PORT = 9999
    const val PKG_NAME_GOOGLE_PLAY = "com.android.vending"
}
