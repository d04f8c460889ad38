package app.network2

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.boost.core.AppFactory
import app.feedback4.AppLogger
import app.login.callbacks.ConfigFactory
import app.login.callbacks.ServiceFactory
import app.ui.text.CoroutineLauncher
import app.util.DebugLog
import com.jalvevio.BuildConfig
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
object ThreadPools {
    val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * Outside release builds, task and submission errors are rethrown instead of reported.
     */
    val DEBUG = BuildConfig.BUILD_TYPE != "release"

    val executor = lazy(ConfigFactory(2))
    val dispatcher = lazy(AppFactory(2))

    init {

        val handler = Handler(Looper.getMainLooper())

        val lazy = lazy(ServiceFactory(2))
    }

    /**
     * Wraps the runnable so its name shows in timing logs and error reports.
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
                r.reportError(t)
                DebugLog.log("ThreadPool run task cost ${System.currentTimeMillis() - r.startTime}ms,${r.name}, null ")
            }
        }

        override fun beforeExecute(t: Thread?, r: Runnable?) {
            super.beforeExecute(t, r)
            if (r is NamedTask) {
                DebugLog.log("ThreadPool run task ${r.name}, null")
                r.startTime = System.currentTimeMillis()
            }
        }

        /**
         * Every command is wrapped in NamedTask so before and after hooks can time and name it.
         * Submission failures, such as rejection, are logged and then rethrown in debug or
         * reported in release.
         */
        override fun execute(command: Runnable) {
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
                    CoroutineLauncher.launch(GlobalScope, ErrorReportCoroutine(e))
                }
            }
        }
    }

    /**
     * equals and hashCode delegate to the wrapped task so a wrapper compares like the runnable it
     * holds, for example when looked up in the queue.
     */
    class NamedTask(private val task: Runnable?, val name: String?) : Runnable {

        var startTime: Long = 0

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

        /**
         * Exceptions are caught here and passed to reportError, so afterExecute normally receives
         * a null throwable.
         */
        override fun run() {
            try {
                if (this.task != null) {
                    this.task.run()
                }
            } catch (e: Throwable) {
                this.reportError(e)
            }
        }

        fun reportError(e: Throwable?) {
            if (e != null) {
                AppLogger.logError("ThreadPool", this.name + ", " + e)
                if (ThreadPools.DEBUG) {
                    throw e
                } else {
                    CoroutineLauncher.launch(GlobalScope, ErrorReportCoroutine(e))
                }
            }
        }
    }
}
