package app.boost.core

import androidx.lifecycle.MutableLiveData
import app.boost.BoostPrefs
import app.boost.ConnectionEvent
import app.boost.GameStatusHolder
import app.boost.NextPageState
import app.boost.core2.AppContext
import com.quameza.romsdk.model.Game

/**
 * Game-mode state of the UI process (AppStateHolder.boostState): the game-boost VPN status, the
 * selected and boosting games, the game list's paging and the ROM SDK init flags.
 */
class ActionLogger {
    @JvmField
    internal val vpnStatus = MutableLiveData<GameStatusHolder?>()

    @JvmField
    val boostingGame = MutableLiveData<Game?>()

    @JvmField
    val currentGame = MutableLiveData<Game?>(null) // none chosen yet: the card shows its placeholders

    @JvmField
    val lastGame = MutableLiveData<Game?>()

    /** The selected game, whose server (region) the game-mode card shows. */
    val serverState: MutableLiveData<Game?> get() = currentGame

    /** The game being boosted. */
    val connectionState: MutableLiveData<Game?> get() = boostingGame

    /**
     * Kept in step with the id that applyGame saves to BoostPrefs.
     */
    @JvmField
    var gameId: String? = null

    @JvmField
    val nextPagerState = MutableLiveData<NextPageState>()

    /** Ping/speed of the running boost; null when a ping failed. */
    @JvmField
    val events = MutableLiveData<ConnectionEvent?>()

    /** RomSdkKit.init reported success. */
    @JvmField
    var loaded = false

    /** False while RomSdkKit.init runs. */
    @JvmField
    var initializing = true

    /** Packages offered to RomSdkKit.init: the installed applications. */
    fun loadGameList(): List<String> =
        AppContext.getContext2().packageManager.getInstalledApplications(0).map { it.packageName }

    /** Makes [game] the selected game and keeps its id for the next start. */
    fun applyGame(game: Game) {
        // postValue allows calls from any thread. Observers see the game later, while gameId and
        // the stored id change at once.
        currentGame.postValue(game)
        gameId = game.gid
        // Saved under selected_game_id so the choice survives a restart.
        BoostPrefs.get().encode("selected_game_id", game.gid)
    }
}
