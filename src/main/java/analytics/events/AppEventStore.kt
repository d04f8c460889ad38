/*
 * Groups incoming analytics events by token/application key, keeping one
 * BuildSelectionContinuation per key in stateMap. addEvents reads the batch's events map and hands
 * each event to the state for its key, creating that state on demand through getOrCreateState.
 * Every method synchronizes on the store. A key whose state cannot be built, because no AppConfig
 * loads from the context, gets no entry and its events are dropped.
 */
package analytics.events

import app.billing3.AppConfig
import app.shield.ExceptionReporter

import sdk.Defaults

class AppEventStore {
    @JvmField
    val stateMap: HashMap<TokenAppIdKey, BuildSelectionContinuation> = HashMap()

    @Synchronized
    fun addEvents(WebGroup: NotificationBuilder) {
        // Entries stay null when the batch is flagged as crashing or reading it fails
        var entries: Set<Map.Entry<TokenAppIdKey, List<AppEvent>>>? = null
        if (!ExceptionReporter.isCrashing(WebGroup)) {
            try {
                entries = WebGroup.events.entries
            } catch (e: Throwable) {
                ExceptionReporter.report(e, WebGroup)
            }
        }
        // The elvis return ends the call when entries stayed null, so a crashing or unreadable
        // batch adds nothing.
        for ((aPair, list) in entries ?: return) {
            val state = getOrCreateState(aPair)
            if (state != null) {
                for (appEvent in list) {
                    state.addEvent(appEvent)
                }
            }
        }
    }

    @get:Synchronized
    val eventCount: Int
        get() {
            var count: Int = 0
            for (state in stateMap.values) {
                count += state.countEvents()
            }
            return count
        }

    @Synchronized
    fun getKeys(): Set<TokenAppIdKey> {
        // Returns HashMap's key view rather than a copy, so later changes to stateMap show through
        // it.
        return stateMap.keys
    }

    @Synchronized
    fun getState(accessTokenAppIdPair: TokenAppIdKey): BuildSelectionContinuation? {
        return stateMap[accessTokenAppIdPair]
    }

    @Synchronized
    fun getOrCreateState(pair: TokenAppIdKey): BuildSelectionContinuation? {
        var state: BuildSelectionContinuation? = stateMap[pair]
        if (state == null) {
            val context = Defaults.getContext()
            val loadConfiguredFeatureSettings =
                AppConfig.AppConfigLoader.fromContext(context)
            if (loadConfiguredFeatureSettings != null) {
                state =
                    BuildSelectionContinuation(loadConfiguredFeatureSettings, VpnStateHandler.DeviceIdLoader.loadDeviceId(context))
            }
        }
        if (state == null) {
            return null
        }
        stateMap[pair] = state
        return state
    }
}
