/*
 * Decides whether to fetch the next page of games and always returns the shared nextPagerState
 * LiveData. Later updates to it come from NextPageCallback or from a state refresh.
 */
package app.boost

import androidx.lifecycle.MutableLiveData
import app.boost.core2.BoostTaskFactory.Companion.logDebug
import app.boost5.AppStateHolder
import com.quameza.romsdk.RomSdkKit

internal class NextPageLoader {

    operator fun invoke(
        loadNext: Boolean
    ): MutableLiveData<NextPageState> {
        // Until the list is loaded and a state has been posted, the call refreshes the whole state
        // instead of paging.
        if (AppStateHolder.boostState.loaded && AppStateHolder.boostState.nextPagerState.value != null) {
            val nextPagerState = AppStateHolder.boostState.nextPagerState.value
            if (nextPagerState != null && !nextPagerState.hasNextPage) {
                logDebug("ROM_SDK no next page, return empty")
                return AppStateHolder.boostState.nextPagerState
            }
            if (!loadNext) {
                return AppStateHolder.boostState.nextPagerState
            }
            RomSdkKit.getNextPageGames(NextPageCallback())
            return AppStateHolder.boostState.nextPagerState
        }
        logDebug("ROM_SDK init game list by calling next")
        AppStateHolder.refreshState()
        return AppStateHolder.boostState.nextPagerState
    }
}
