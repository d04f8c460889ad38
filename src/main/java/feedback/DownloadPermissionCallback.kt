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
        if (granted) {
            val onSuccessCallback = OnSuccessCallback(dispatcher, onSuccess)
            val onErrorCallback = OnErrorCallback(dispatcher, onError)

            dispatcher.bindingOption.picker.scope.launch(
                Dispatchers.IO,
                block = DownloadFileTask(fileName, fileUrl, dispatcher, onSuccessCallback, onErrorCallback)
            )
        }
    }
}
