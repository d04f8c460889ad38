package feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** get_token: hands the page the feedback token, or calls its error callback when there is none. */
internal class TokenFetchTask(
    private val dispatcher: ApiDispatcher,
    private val onSuccess: String,
    private val onError: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // May suspend on a network request when no token is cached.
        val token = dispatcher.clientConfig.fetchAuthToken()
        withContext(Dispatchers.Main) {
            // A blank token counts as a failure. Without an error callback, the page gets no
            // reply.
            if (token.isNotBlank()) {
                ApiDispatcher.callJs(dispatcher, onSuccess, token)
            } else if (onError != null) {
                ApiDispatcher.callJs(dispatcher, onError, "Get token failure")
            }
        }
    }
}
