package app.tasks

import app.billing3.Logger2
import com.facebook.GraphResponse
import app.sdk.LogCategory
import com.facebook.GraphRequest

/**
 * Logs that the app index upload has completed.
 */
class AppIndexCallback : GraphRequest.Callback {
    /**
     * Only logs. The response is not inspected.
     */
    override fun onCompleted(response: GraphResponse) {
        Logger2.log(LogCategory.APP_EVENTS, IndexingService.tag(), "App index sent to FB!")
    }
}
