/*
 * Receives the result of RomSdkKit.getNextPageGames, logs either the page or the error, and posts
 * a NextPageState to the shared boost state.
 */
package app.boost

import app.boost.LogFileCollector.MergeGameLogger
import app.feedback4.AppLogger
import app.boost.core2.BoostTaskFactory.Companion.logDebug
import result.ResultListener
import result.BaseError
import app.config2.RomPageResult
import result.BaseResult2
import app.boost5.AppStateHolder

internal class NextPageCallback : ResultListener {

    override fun onResult(result: BaseResult2) {
        var pageResult = false
        if (result is RomPageResult) {
            logDebug("ROM_SDK fetch hasNextPage=" + result.complete)
            MergeGameLogger.logMergeGames(result.games)
            pageResult = true
        } else if (result is BaseError){
            val message = if (result.message.length > 300) result.message.substring(
                0,
                300
            ) else result.message
            AppLogger.Logger.error("ROM_SDK", "fetch getNextPageGames failed: code=" + result.code + ",message=" + message)
            logDebug("ROM_SDK fetch onResponse " + result.code)
        }
        // The state is posted on either outcome, so observers always hear back. The first flag is
        // true only for a page marked complete, and the second only when a page arrived, so an
        // error posts false for both.
        AppStateHolder.boostState.nextPagerState.postValue(
            NextPageState(result is RomPageResult && result.complete, pageResult))
    }
}
