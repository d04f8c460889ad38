/*
 * Each call returns a new blocking queue of log event records holding at most 1024 entries.
 */
package app.event

import app.model2.LogEventRecord
import java.util.concurrent.LinkedBlockingQueue

object BoundedQueueFactory: () -> LinkedBlockingQueue<LogEventRecord> {
    override fun invoke(): LinkedBlockingQueue<LogEventRecord> =
        LinkedBlockingQueue<LogEventRecord>(1024)
}
