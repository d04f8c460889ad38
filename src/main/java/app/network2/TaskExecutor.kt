package app.network2

import app.concurrent.TaskScopes
import app.ui.text.CoroutineLauncher

class TaskExecutor : DownloadQueue {
    /**
     * Every enqueue starts a new coroutine on the background scope, so tasks are not run one after
     * another here.
     */
    override fun enqueue(task: DownloadTask) {
        CoroutineLauncher.launch(TaskScopes.background, PermissionResultCallback(task, null))
    }
}
