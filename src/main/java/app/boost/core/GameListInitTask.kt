/*
 * Starts the ROM SDK once with the loaded game list, and in the callback picks the game to select
 * and publishes the next-page state. The manager's initializing flag acts as a gate: run()
 * proceeds only while it is true, clears it before calling init, and the callback sets it back, so
 * overlapping calls return early. A page result marks the manager loaded, which makes later run()
 * calls no-ops. Any other result leaves loaded false, so a later call can try again.
 */
package app.boost.core

import app.boost.BoostPrefs
import app.boost.NextPageState
import app.boost.LogFileCollector
import app.boost.core2.BoostTaskFactory
import app.boost.core2.MainDispatcher
import app.feedback4.AppLogger
import result.ResultListener
import result.BaseError
import result.BaseResult2
import app.config2.RomPageResult
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvevio.BuildConfig
import kotlin.jvm.internal.Ref

class GameListInitTask(private val manager: ActionLogger) {

    suspend fun run() {
        if (manager.loaded) return
        // The flag is cleared while RomSdkKit.init is running and set again by its callback.
        if (!manager.initializing) {
            AppLogger.Logger.warning("ROM_SDK", "RomSdkKit.init isInitializing,waiting...")
            return
        }
        manager.initializing = false
        val games = manager.loadGameList()
        AppLogger.Logger.info("ROM_SDK", "RomSdkKit.init called")
        RomSdkKit.init(games, RomSdkInitCallback(manager))
    }

    class RomSdkInitCallback(private val manager: ActionLogger) : ResultListener {
        override fun onResult(result: BaseResult2) {
            manager.initializing = true
            // Debug mode is on for every build type whose name is not exactly "release".
            val variantName: String = BuildConfig.BUILD_TYPE
            BoostTaskFactory.debugEnabled = !variantName.equals("release")
            AppLogger.Logger.info("ROM_SDK", "RomSdkKit.init ret=${result.config},${(result as? BaseError)?.message}")
            // Holds a fallback game chosen inside the callback, for the posted runnable to apply
            // later.
            val initialized = Ref.ObjectRef<Game?>()
            if (result is RomPageResult) {
                manager.loaded = true
                // Selection order is the game the SDK reports as boosting, then a top-level game
                // whose gid matches the saved id, then a matching sub-game, and finally the first
                // game in the list, which is null when the list is empty.
                val cachedGame = RomSdkKit.getBoostingGame()
                if (cachedGame != null) {
                    manager.applyGame(cachedGame)
                } else {
                    val savedId = BoostPrefs.get().decodeString("selected_game_id")
                    if (savedId != null) {
                        val match = result.games.firstOrNull { it.gid == savedId }
                        if (match != null) {
                            manager.applyGame(match)
                        } else {
                            var subMatched = false
                            for (parent in result.games) {
                                val subMatch = parent.subGames?.firstOrNull { it.gid == savedId }
                                if (subMatch != null) {
                                    manager.applyGame(subMatch)
                                    subMatched = true
                                    break
                                }
                            }
                            if (!subMatched) {
                                // Matched games are applied at once, but this fallback is applied
                                // only in the posted runnable below.
                                initialized.element = result.games.firstOrNull()
                            }
                        }
                    } else {
                        initialized.element = result.games.firstOrNull()
                    }
                }
                LogFileCollector.MergeGameLogger.logMergeGames(result.games)
            }
            // Posted with no delay, so the fallback game and the next-page state are applied after
            // this callback returns; a result that is not a page result publishes
            // NextPageState(false, false).
            MainDispatcher.postDelayed({
                initialized.element?.let { manager.applyGame(it) }
                manager.nextPagerState.value = if (result is RomPageResult) NextPageState(result.complete, true) else NextPageState(false, false)
            }, 0L)
        }
    }
}
