/*
 * Runs each enqueued download task by launching a BlockPostContinuation for it in GlobalScope.
 */
package app.network2

import kotlinx.coroutines.GlobalScope
import app.ui.text.CoroutineLauncher

class TaskExecutor : DownloadQueue {
    override fun enqueue(task: DownloadTask) {
        CoroutineLauncher.launch(GlobalScope, BlockPostContinuation(task, null))
    }
}
