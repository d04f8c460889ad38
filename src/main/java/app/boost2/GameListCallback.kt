/*
 * Handles the merged game list reply. A page of games is cached and passed to the ResultListener
 * with its next-page flag, and it advances RefCountedFetcher's paging state. Network errors and
 * invalid data become BaseError results.
 */
package app.boost2

import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.MergeGamesResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.quameza.romsdk.model.Game
import com.android.volley.VolleyError
import result.ResultListener
import app.feedback.Logger
import app.config2.ResultCode
import result.BaseError
import app.config2.RomPageResult

class GameListCallback(val callback: ResultListener) :
    BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        val mergeGamesResponse = response as MergeGamesResponse
        GameCache.addGames(mergeGamesResponse.pageGames.getList())
        val games: List<Game> = mergeGamesResponse.pageGames.getList()
        val hasMore = mergeGamesResponse.pageGames.hasNextPage
        // The listener runs before page is incremented, so during onResult page still holds the
        // value used for this reply.
        callback.onResult(RomPageResult(hasMore, games))
        RefCountedFetcher.page++
        RefCountedFetcher.hasMore = mergeGamesResponse.pageGames.hasNextPage

        Logger.info("DATA", "Get the game list successfully")
    }

    override fun notifyError(error: VolleyError) {
        callback.onResult(BaseError(ResultCode.ERR_NETWORK, "Game list error: $error"))
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.error("BOOST", "Getting the merge game list prompts that romsdk needs to be updated")
        } else {
            Logger.error("BOOST", "merge game list data is invalid")
        }

        // Upgrade-needed replies and other failures both reach the listener as the same
        // ERR_INTERNAL error; only the log line differs.
        callback.onResult(BaseError(ResultCode.ERR_INTERNAL, "Game list data is invalid"))
    }
}
