/*
 * Receives the storage permission result and, only when it is granted, starts the file download on
 * Dispatchers.IO with no-argument JavaScript callbacks.
 */
package feedback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DownloadPermissionCallback(
    val dispatcher: ApiDispatcher,
    val fileUrl: String,
    val fileName: String,
    val onSuccess: String,
    val onError: String,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // A denial does nothing, so neither page callback runs.
        if (granted) {
            val onSuccessCallback = SuccessNoArgsCallback(dispatcher, onSuccess)
            val onErrorCallback = ErrorNoArgsCallback(dispatcher, onError)

            dispatcher.bindingOption.activityResultLauncher.scope.launch(
                Dispatchers.IO,
                block = DownloadFileTask(fileName, fileUrl, dispatcher, onSuccessCallback, onErrorCallback)
            )
        }
    }
}
