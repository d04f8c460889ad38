package app.tasks

import app.billing3.Logger2
import app.sdk.GraphResponse
import app.sdk.LogCategory
import com.facebook.GraphRequest

/**
 * Logs that the app index upload has completed.
 */
class AppIndexCallback : GraphRequest.b_2 {
    /**
     * Only logs. The response is not inspected.
     */
    override fun b(response: GraphResponse) {
        Logger2.log(LogCategory.APP_EVENTS, IndexingService.tag(), "App index sent to FB!")
    }
}
