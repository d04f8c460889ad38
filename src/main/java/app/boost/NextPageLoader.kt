package app.boost

import androidx.lifecycle.MutableLiveData
import app.log.logDebug
import app.boost5.AppStateHolder
import com.quameza.romsdk.RomSdkKit

internal class NextPageLoader {

    /**
     * Always returns the shared nextPagerState; results arrive later through NextPageCallback.
     */
    operator fun invoke(
        loadNext: Boolean
    ): MutableLiveData<NextPageState> {
        // Before the holder is initialized or any page state exists, the first call starts the
        // game list instead of paging.
        if (AppStateHolder.Initializer.initialized && AppStateHolder.instance.nextPagerState.d() != null) {
            val nextPagerState = AppStateHolder.instance.nextPagerState.d()
            // Once the last page is known, no further request is made even when loadNext is true.
            if (nextPagerState != null && !nextPagerState.hasNextPage) {
                logDebug("ROM_SDK no next page, return empty")
                return AppStateHolder.instance.nextPagerState
            }
            // With loadNext false this only exposes the current state without fetching.
            if (!loadNext) {
                return AppStateHolder.instance.nextPagerState
            }
            RomSdkKit.getNextPageGames(NextPageCallback())
            return AppStateHolder.instance.nextPagerState
        }
        logDebug("ROM_SDK init game list by calling next")
        AppStateHolder.initializeGameList()
        return AppStateHolder.instance.nextPagerState
    }
}
