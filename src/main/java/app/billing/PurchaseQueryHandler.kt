/*
 * Serves three unrelated callers, reading its two untyped constructor values differently for each.
 * As a result provider it takes target as a name string and extra as a ContextNameResolver and
 * pairs the name with the resolved value. As a purchases listener it takes target as the success
 * callback and extra as the failure callback. As an event query it takes target as an EventStore
 * and extra as an EventRequest, collects unsent events, loads their metadata in one query and
 * rebuilds those events with the metadata attached. Only the role matching what the caller passed
 * in can run; any other role fails with ClassCastException on its first cast.
 */
package app.billing

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.component.ProviderContext
import app.component.ResultProvider
import app.feedback4.AppLogger
import app.priority.EventPriority
import app.transport.EventRequest
import app.version.EventConfig.ContextNameResolver
import app.version.ProviderResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class PurchaseQueryHandler(target: Any?, extra: Any?) : EventStore.EventQuery, PurchasesResponseListener, ResultProvider {

    val target: Any?
    val extra: Any?


    init {
        this.target = target;
        this.extra = extra;
    }

    /**
     * Pulls the Android Context from the provider context, lets the resolver derive a value from
     * it, and wraps that value with target, which must be a String here.
     */
    override fun createResult(providerContext: ProviderContext): Any {
        val context: Context = providerContext.get(Context::class.java)
        val value = (extra as ContextNameResolver).resolve(context)
        return ProviderResult((target as String), value)
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: List<Purchase>) {
        // An OK code hands the purchase list to target; every other code hands the whole
        // BillingResult to extra, so each query reaches exactly one of the two callbacks.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                AppLogger.logger.debug(
                    "PAY",
                    "query purchase success,billing result code:" + billingResult.responseCode + ", purchase list size:" + purchaseList.size + "}"
                )
                (target as Function1<Any?, *>).invoke(purchaseList)
            }

            else -> {
                AppLogger.logger.error(
                    "PAY",
                    "query purchases failed, response code:" + billingResult.responseCode + ", message:" + billingResult.debugMessage
                )
                (extra as Function1<Any?, *>).invoke(billingResult)
            }
        }
    }

    /**
     * Fills the batch up to maxEvents, starting with the request's own priority. Example: with a
     * limit of 100 and 60 events at that priority, the next priority is asked for 40; if it
     * returns 40, the remaining count becomes 0 and the loop stops.
     */
    override fun apply(database: SQLiteDatabase): Any {
        val eventStore = target as EventStore
        val maxItemsToQuery = eventStore.config.maxEvents()
        val eventRequest = extra as EventRequest
        val unsentEvents = eventStore.queryEvents(database, eventRequest, maxItemsToQuery)

        // if we didn't find enough events for this backend, check the other priorities
        for (priority in EventPriority.values()) {
            // The request's own priority was already queried above, so querying it again would add
            // duplicate events.
            if (priority === eventRequest.priority) continue
            val remainingEvents = eventStore.config.maxEvents() - unsentEvents.size
            if (remainingEvents <= 0) break
            // Checked only once another priority is actually queried, because it is needed to
            // build the substitute request.
            val backendName = eventRequest.backendName() ?: throw NullPointerException("Null backendName")
            unsentEvents.addAll(
                eventStore.queryEvents(
                    database,
                    EventRequest(backendName, eventRequest.bytes(), priority),
                    remainingEvents
                )
            )
        }

        // query event metadata in bulk
        val metadataMap: MutableMap<Long, MutableSet<EventStore.EventMetadata>> = HashMap()
        // Builds a single clause such as "event_id IN (4,7,9)" so metadata for the whole batch
        // comes back in one query instead of one query per event.
        val inBuilder = StringBuilder("event_id IN (")
        for (i in unsentEvents.indices) {
            // Every collected event must be an AppModeFragment, or this cast throws.
            inBuilder.append((unsentEvents[i] as AppModeFragment).id())
            if (i < unsentEvents.size - 1) inBuilder.append(',')
        }
        inBuilder.append(')')
        val eventMetadataCursor =
            database.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                inBuilder.toString(),
                null,
                null,
                null,
                null
            )
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (eventMetadataCursor.moveToNext()) {
                val eventId = eventMetadataCursor.getLong(0)
                // Groups metadata rows by event id, creating each event's set the first time one
                // of its rows appears.
                var metadataSet = metadataMap[eventId]
                if (metadataSet == null) {
                    metadataSet = HashSet()
                    metadataMap[eventId] = metadataSet
                }
                metadataSet.add(
                    EventStore.EventMetadata(
                        eventMetadataCursor.getString(1),
                        eventMetadataCursor.getString(2)
                    )
                )
            }
        } finally {
            eventMetadataCursor.close()
        }

        // finally build all the events with their metadata
        val listIterator = unsentEvents.listIterator()
        // Replaces events in place through the iterator, so the list keeps its order; events with
        // no metadata rows stay exactly as queried.
        while (listIterator.hasNext()) {
            val event = listIterator.next() as AppModeFragment
            if (!metadataMap.containsKey(event.id())) continue
            val reqBuilder = event.request().toBuilder()
            for (metadata in metadataMap[event.id()]!!) {
                reqBuilder.addMetadata(metadata.name, metadata.value)
            }
            listIterator.set(
                ActivityTracker(
                    event.id(),
                    event.attributes(),
                    reqBuilder.build()
                )
            )
        }

        return unsentEvents
    }


}
