package app.boost

/** Ping and speed of the running game boost as the game screen shows them; -1 while unknown. */
data class ConnectionEvent(val ping: Long, val speed: Long)
