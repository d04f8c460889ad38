package app.boost

import app.boost.LogFileCollector.MergeGameLogger
import app.feedback4.AppLogger
import app.log.logDebug
import result.ResultListener
import app.romresult.RomFailure
import app.config2.RomPageResult
import app.romresult.RomResult
import app.boost5.AppStateHolder

/**
 * Publishes a NextPageState for every response, so observers are updated on failure too.
 */
internal class NextPageCallback : ResultListener {

    override fun onResponse(result: RomResult) {
        var pageResult = false
        if (result is RomPageResult) {
            logDebug("ROM_SDK fetch hasNextPage=" + result.hasNextPage)
            MergeGameLogger.logMergeGames(result.games)
            pageResult = true
        } else if (result is RomFailure){
            // Failure messages are capped at 300 characters before logging.
            val message = if (result.message.length > 300) result.message.substring(
                0,
                300
            ) else result.message
            AppLogger.error("ROM_SDK", "fetch getNextPageGames failed: code=" + result.code + ",message=" + message)
            logDebug("ROM_SDK fetch onResponse " + result.code)
        }
        // On failure both flags are false, which also stops NextPageLoader from requesting more
        // pages.
        AppStateHolder.instance.nextPagerState.k(
            NextPageState(result is RomPageResult && result.hasNextPage, pageResult))
    }
}
