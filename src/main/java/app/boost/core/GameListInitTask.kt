package app.boost.core

import app.boost.BoostPrefs
import app.boost.LogFileCollector
import app.boost.core2.BoostTaskFactory
import app.boost.core2.MainDispatcher
import app.feedback4.AppLogger
import app.romsdk.callback.InitCallback
import app.romsdk.result.RomSdkFailure
import app.romsdk.result.RomSdkResult
import app.romsdk.result.RomSdkSuccess
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvevio.BuildConfig
import kotlin.jvm.internal.Ref

class GameListInitTask(private val manager: UiProcessProvider) {

    suspend fun run() {
        // Returns without re-initialising once a previous init reported success, so RomSdkKit.init
        // runs at most once per successful load.
        if (manager.loaded) return
        // The flag is cleared while RomSdkKit.init is running and set again by its callback.
        if (!manager.initializing) {
            AppLogger.Logger.warning("ROM_SDK", "RomSdkKit.init isInitializing,waiting...")
            return
        }
        // Cleared before init is called so a second run() arriving before the callback logs and
        // returns instead of starting a parallel init.
        manager.initializing = false
        val games = manager.loadGameList()
        AppLogger.Logger.info("ROM_SDK", "RomSdkKit.init called")
        RomSdkKit.init(games, RomSdkInitCallback(manager))
    }

    class RomSdkInitCallback(private val manager: UiProcessProvider) : InitCallback {
        override fun onResult(result: RomSdkResult) {
            manager.initializing = true
            // Any build type other than "release" turns debug output on.
            val variantName: String = BuildConfig.BUILD_TYPE
            BoostTaskFactory.debugEnabled = !variantName.equals("release")
            AppLogger.Logger.info("ROM_SDK", "RomSdkKit.init ret=${result.code},${(result as? RomSdkFailure)?.message}")
            // Holds a fallback game to select; it stays null when a cached boosting game or a
            // saved id was applied, or when the result is a failure.
            val initialized = Ref.ObjectRef<Game?>()
            if (result is RomSdkSuccess) {
                manager.loaded = true
                manager.region = result.region
                // A game the SDK reports as currently boosting takes priority over the saved
                // selection.
                val cachedGame = RomSdkKit.getBoostingGame()
                if (cachedGame != null) {
                    UiProcessProvider.applyGame(cachedGame)
                } else {
                    val savedId = BoostPrefs.get().getString("selected_game_id")
                    if (savedId != null) {
                        val match = result.games.firstOrNull { it.d == savedId }
                        if (match != null) {
                            UiProcessProvider.applyGame(match)
                        } else {
                            // The saved id may belong to a sub-entry of a top-level game, so each
                            // parent's F list is searched in order and the first hit wins.
                            var subMatched = false
                            for (parent in result.games) {
                                val subMatch = parent.F?.firstOrNull { it.d == savedId }
                                if (subMatch != null) {
                                    UiProcessProvider.applyGame(subMatch)
                                    subMatched = true
                                    break
                                }
                            }
                            if (!subMatched) {
                                // With no match anywhere, the first listed game becomes the
                                // fallback; an empty list leaves it null.
                                initialized.element = result.games.firstOrNull()
                            }
                        }
                    } else {
                        initialized.element = result.games.firstOrNull()
                    }
                }
                LogFileCollector.logMergeGames(result.games)
            }
            // Posted for failures as well as successes, so the main thread always receives the
            // outcome.
            MainDispatcher.post(PingResultDispatchTask(manager, result, initialized, 0), 0L)
        }
    }
}
