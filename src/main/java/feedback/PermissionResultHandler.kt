/*
 * Handles the storage permission result. When permission is granted, it either opens the
 * dispatcher's file chooser or passes picking to the configured file handler, wrapped in a
 * NonEmptyListHandler. When permission is denied, it reports a failure through onDenied.
 */
package feedback

internal class PermissionResultHandler(
    private val useFileChooser: Boolean,
    private val dispatcher: ApiDispatcher,
    private val requestCode: Int,
    private val onGranted: UploadFilesCallback,
    private val onDenied: UploadResultCallback,
    private val onPicked: EmptyResultCallback?,
) {

    /**
     * 对读写存储文件的权限处理
     */
    operator fun invoke(isGranted: Boolean) {
        if (isGranted) {
            if (useFileChooser) {
                dispatcher.chooseFile(requestCode, onGranted, onDenied, onPicked)
            } else {
                // When no file handler is configured, nothing is picked and no callback is called.
                dispatcher.options.fileHandler?.pickFiles(
                    NonEmptyListHandler(onPicked, dispatcher, onGranted, onDenied))
            }
        } else {
            onDenied.invoke(
                0,
                "Permission [READ EXTERNAL STORAGE] failed",
                0, true, "")
        }
    }
}
