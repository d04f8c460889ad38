/*
 * Gathers the ROM SDK's app and boost log files into one list. In debug builds it also dumps a
 * game list as JSON through logDebug, expanding merge-grade games into their subgames.
 */
package app.boost

import app.boost.core2.BoostTaskFactory.Companion.logDebug
import api.LogTarget
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvenex.util.GsonUtils
import com.jalvevio.BuildConfig
import java.io.File

internal class LogFileCollector {
    fun getLogFiles():ArrayList<File>{
        val fileMap = RomSdkKit.getLogFile()
        val list = arrayListOf<File>()
        // APP files come before BOOST files, and a target absent from the map is skipped, so the
        // list can be empty.
        fileMap[LogTarget.APP]?.let {
            list.addAll(it)
        }
        fileMap[LogTarget.BOOST]?.let {
            list.addAll(it)
        }
        return list
    }

     object MergeGameLogger{
        fun logMergeGames(games: List<Game>) {
            // Release builds skip all of this logging, including the JSON conversion of every
            // game.
            if (BuildConfig.BUILD_TYPE == "debug") {
                logDebug("ROM_SDK size=" + games.size)
                for (x in games) {
                    logDebug("ROM_SDK " + GsonUtils.toJson2(x))
                    if (x.isMergeGrade()) {
                        logDebug("ROM_SDK <------MergeGameStart")
                        for (y in x.subGames){
                            logDebug("ROM_SDK isAreaGame=" + y.isAreaGrade() + ",isMergeGame=" + y.isMergeGrade() + "," + GsonUtils.toJson2(
                                y
                            ))
                        }
                        logDebug("ROM_SDK ------>MergeGameEnd")
                    }
                }
            }
        }
    }
}
