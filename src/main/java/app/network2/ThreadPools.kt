/*
 * Shared thread pools whose tasks are wrapped in NamedTask, so each run is logged with its name
 * and duration and any exception is reported. Submissions go through
 * TaskThreadPoolExecutor.execute, which wraps plain runnables; beforeExecute stamps the start
 * time, and afterExecute reports errors and logs the cost. Errors are rethrown in non-release
 * builds and otherwise uploaded through UploadExceptionJob on GlobalScope.
 */
package app.network2

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.feedback.Logger as AppLogger
import app.ui.text.CoroutineLauncher
import com.jalvevio.BuildConfig
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
object ThreadPools {
    val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    val DEBUG = BuildConfig.BUILD_TYPE != "release"

    // Task pool: 2 core threads per CPU and a queue of 8 per CPU; extra threads only once the queue is full.
    val executor = lazy { TaskThreadPoolExecutor(CPU_COUNT * 2, Int.MAX_VALUE, 5L * 60, TimeUnit.SECONDS, java.util.concurrent.ArrayBlockingQueue(CPU_COUNT * 8), ioFactory) }
    // Threads on demand, ended after 60 s idle; each task goes straight to a thread.
    val dispatcher = lazy { TaskThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, java.util.concurrent.SynchronousQueue<Runnable>(), networkFactory) }

    init {

        val handler = Handler(Looper.getMainLooper())

        val lazy = lazy { TaskThreadPoolExecutor((CPU_COUNT - 1).coerceAtLeast(1), (CPU_COUNT - 1).coerceAtLeast(1), 60L, TimeUnit.SECONDS, java.util.concurrent.LinkedBlockingQueue<Runnable>(), computeFactory) }
    }

    /**
     * Wraps the runnable with the given name, so the executor logs it under that name instead of
     * its toString().
     */
    fun execute2(runnable: Runnable, taskName: String) {
        executor.value.execute(NamedTask(runnable, taskName))
    }

    val computeFactory = object : ThreadFactory {
        private val counter = AtomicInteger()

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "SSPool-Compute-Thread#" + counter.addAndGet(1))
        }
    }

    val ioFactory = object : ThreadFactory {
        private val counter = AtomicInteger()

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "SSPool-IO-Thread#" + counter.addAndGet(1))
        }
    }

    val networkFactory = object : ThreadFactory {
        private val counter = AtomicInteger()

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "SSPool-Network-Thread#" + counter.addAndGet(1))
        }
    }

    class TaskThreadPoolExecutor(corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit, workQueue: BlockingQueue<Runnable>, threadFactory: ThreadFactory) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory) {

        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)
            if (r is NamedTask) {
                // In release builds NamedTask.run already catches and reports the task's
                // exception, so t is null here; in other builds the rethrown exception arrives
                // here as t.
                r.reportError(t)
                AppLogger.debug("ThreadPool", "ThreadPool run task cost ${System.currentTimeMillis() - r.startTime}ms,${r.name}, null ")
            }
        }

        override fun beforeExecute(t: Thread?, r: Runnable?) {
            super.beforeExecute(t, r)
            if (r is NamedTask) {
                AppLogger.debug("ThreadPool", "ThreadPool run task ${r.name}, null")
                // The start time is taken on the worker thread just before run, so the logged cost
                // excludes time spent waiting in the queue.
                r.startTime = System.currentTimeMillis()
            }
        }

        override fun execute(command: Runnable) {
            // Anything thrown while submitting, such as a rejection, is logged with its stack
            // trace and then either rethrown or uploaded, depending on the build type.
            try {
                if (command is NamedTask) {
                    super.execute(command)
                } else {
                    super.execute(NamedTask(command, command.toString()))
                }
            } catch (e: Throwable) {
                val stringError = Log.getStackTraceString(e)
                AppLogger.logError("ThreadPool", stringError)
                if (DEBUG) {
                    throw e
                } else {
                    CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(e))
                }
            }
        }
    }

    class NamedTask(private val task: Runnable?, val name: String?) : Runnable {

        var startTime: Long = 0

        /**
         * Equality and hash delegate to the wrapped task: a NamedTask equals the runnable it
         * wraps, and a null task hashes to 0 and equals only null.
         */
        override fun hashCode(): Int {
            return if (this.task != null) this.task.hashCode() else 0
        }

        override fun equals(obj: Any?): Boolean {
            val current = this.task ?: return obj == null
            return current == obj
        }

        override fun toString(): String {
            return this.name ?: ""
        }

        override fun run() {
            try {
                if (this.task != null) {
                    this.task.run()
                }
            } catch (e: Throwable) {
                this.reportError(e)
            }
        }

        /**
         * A null throwable is ignored, so afterExecute can call this unconditionally.
         */
        fun reportError(e: Throwable?) {
            if (e != null) {
                AppLogger.logError("ThreadPool", this.name + ", " + e)
                if (ThreadPools.DEBUG) {
                    throw e
                } else {
                    CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(e))
                }
            }
        }
    }
}
