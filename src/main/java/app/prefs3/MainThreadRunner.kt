package app.prefs3

import android.os.Handler
import android.os.Looper

/**
 * 主线程执行器工具类。
 *
 * 提供 [runOnMain] 方法，将操作投递到主线程执行。
 * 内部复用一个 [Handler]，通过 [Looper.getMainLooper] 获取主线程 Looper。
 */
object MainThreadRunner {
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 将给定 [runnable] 投递到主线程执行。
     *
     * @param runnable 要执行的操作
     */
    fun runOnMain(runnable: Runnable) {
        // post only queues the runnable; it runs on the main thread later, even if the caller is
        // already on the main thread.
        mainHandler.post(runnable)
    }
}
