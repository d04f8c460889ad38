/*
 * Immutable record of a SendData, its ip6 flag and a Long delay.
 */
package app.probe

data class ResultHolder(val sendData: SendData, val ip6: Boolean, val delay: Long)
