/*
 * Each call builds a new coroutine dispatcher over a one-thread pool, so its tasks run one at a
 * time.
 */
package app.event

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

object SingleThreadExecutorFactory : () -> ExecutorCoroutineDispatcher {
    override fun invoke(): ExecutorCoroutineDispatcher =
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
}
