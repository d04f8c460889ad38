package app.boost.event

import com.quameza.romsdk.model.Game

/** Posted when a game boost stopped: the stop code (e.g. 10017 the VPN button) and the game. */
class VpnCloseEvent(@JvmField val code: Int, @JvmField val game: Game)
