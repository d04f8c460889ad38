package com.sybetro.model

data class ReconnectInfo(
    val reconnectLimit : Int,
    var connectTimes : Int = 0,
    var reconnectTimes : Int = 0
) {
    fun recordConnect() { connectTimes++ }
    /**
     * A reconnect is counted only after at least one connect was recorded.
     */
    fun recordReconnect() { if (connectTimes > 0) reconnectTimes++ }
    fun resetReconnectTimes() { reconnectTimes = 0 }
    /**
     * With reconnectLimit of 0 or less, this is always false.
     */
    fun canReconnect() : Boolean { return reconnectTimes < reconnectLimit }
}
