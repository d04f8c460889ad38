package feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * show_native_page: the app registers no native pages with the feedback page, so every key is
 * answered through the page's on_not_implemented callback.
 */
internal class NativePageTask(
    private val dispatcher: ApiDispatcher,
    private val onChosen: String,
    private val onCancel: String?,
    private val onNotImplemented: String,
    private val nativePageKey: String,
    private val feedbackParams: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs on the main thread, like the other JS calls, and passes the page the key it asked
        // for.
        withContext(Dispatchers.Main) {
            ApiDispatcher.callJs(dispatcher, onNotImplemented, nativePageKey)
        }
    }
}
