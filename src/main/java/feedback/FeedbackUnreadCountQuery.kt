package feedback

import app.feedback3.FeedbackMapper
import app.feedback4.FeedbackHelper

/** Asks the feedback server how many of its replies to this user's feedback are unread; 0 when it can't tell. */
object FeedbackUnreadCountQuery {
    suspend fun count(): Int {
        val response = FeedbackRequests.getRequest(FeedbackHelper.generateFeedbackClient().client, "/v1/feedback/unread_count/")
        // A missing "count" also gives 0 (the optInt default), the same as a failed request.
        return if (response.success) FeedbackMapper.parseResponse(response).data.optInt("count") else 0
    }
}
