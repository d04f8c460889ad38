/*
 * Batches log events and uploads them as JSON to the client-logs endpoint. Events emitted on
 * events pass through EventFlow, which appends each one to pendingEvents and forwards that list to
 * LogUploader. LogUploader drains pendingEvents under a lock and posts the batch. Failed uploads
 * park events in failedEvents, which are resent ahead of newer ones on the next emission.
 * Collection starts in init, in the launcher's scope on the IO dispatcher.
 */
package eventlog

import feedback.BindingOption
import feedback.ClientConfig
import feedback.FeedbackRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream

public class EventLogger(
    val clientConfig: ClientConfig,
    bindingOption: BindingOption,
) {
    /**
     * Created with default settings, so there is no replay: events emitted before the collector in
     * init subscribes are not delivered.
     */
    val events =
        MutableSharedFlow<LogEvent>()

    val pendingEvents = ArrayList<LogEvent>()
    /**
     * Holds events from uploads that got a non-200 reply; they lead the next batch and are cleared
     * only after a 200.
     */
    val failedEvents = ArrayList<LogEvent>()

    private inner class EventMapCollector(
        private val collector: FlowCollector<List<LogEvent>>,
    ) : FlowCollector<LogEvent> {
        // Forwards the same pendingEvents list object, not a copy, so the uploader sees everything
        // accumulated so far.
        override suspend fun emit(value: LogEvent) {
            val logs = pendingEvents
            logs += value
            collector.emit(logs)
        }
    }

    private inner class EventFlow(
        private val source: MutableSharedFlow<LogEvent>,
    ) : Flow<List<LogEvent>> {
        override suspend fun collect(collector: FlowCollector<List<LogEvent>>) {
            source.collect(EventMapCollector(collector))
        }
    }

    private inner class LogUploader : FlowCollector<List<LogEvent>> {
        /**
         * The emitted list is ignored; flushEvents reads pendingEvents itself.
         */
        override suspend fun emit(value: List<LogEvent>) {
            flushEvents()
        }
        private suspend fun flushEvents() {
            val logs = pendingEvents.let {
                synchronized(it) {
                    // Example: two pending events and one failed event leave failedEvents with
                    // three entries, and that list object itself becomes the batch.
                    val res = if (failedEvents.isEmpty()) {
                        it.toList()
                    } else {
                        failedEvents.addAll(it.toList())
                        failedEvents
                    }
                    // Clearing inside the same lock as the snapshot keeps the copied events from
                    // being taken again by the next flush.
                    it.clear()
                    res
                }
            }
            val extra = JSONObject()
            // The request headers for this config become the payload's extra object.
            for ((key, value) in FeedbackRequests.buildHeaders(clientConfig, null)) {
                extra.put(key, value)
            }
            val logsJson = JSONArray()
            for (log in logs) {
                logsJson.put(log.toJson())
            }
            val payload = JSONObject().apply {
                put("logs", logsJson)
                put("extra", extra)
            }

            val input = ByteArrayInputStream(payload.toString().toByteArray())
            val resp = FeedbackRequests.postRequest(clientConfig, "/v1/product/client_logs/", input)
            if (resp.statusCode != 200) {
                // Keep unsent events for the next upload; failedEvents already holds them when it was sent itself
                if (logs !== failedEvents) {
                    failedEvents.addAll(logs)
                }
            } else {
                // On success the resent failed events are dropped; the pending events were already
                // cleared above.
                if (failedEvents.isNotEmpty()) {
                    failedEvents.clear()
                }
            }
        }
    }

    init {
        bindingOption.activityResultLauncher.scope.launch(Dispatchers.IO) {
            EventFlow(events).collect(LogUploader())
        }
    }

}
