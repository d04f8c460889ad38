/*
 * Turns a flow of (boost code, proxy) pairs into boost results. Invoking the class collects the
 * flow with ProxyResultCollector. For each pair, a missing proxy becomes a failure carrying the
 * code. A present proxy installs a new route manager, emits success and is then stored on the
 * connector.
 */
package app.boost4

import com.sybetro.model.BoostConfigTransformSucceed
import com.sybetro.model.BoostFailed
import com.sybetro.model.BoostProxy
import com.sybetro.model.BoostResult
import com.sybetro.model.Code
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.boost3.RouteManager

class BoostStartLambda(
    private val flow: Flow<Pair<Code.Boost, BoostProxy?>>,
    private val session: BoostConnector
) {
    suspend operator fun invoke(collector: FlowCollector<BoostResult>) {
        flow.collect(ProxyResultCollector(collector, session))
    }

    // Turns each (code, proxy) pair into a failure or a published route for the connector.
    class ProxyResultCollector(
        private val collector: FlowCollector<BoostResult>,
        private val connector: BoostConnector
    ) : FlowCollector<Pair<Code.Boost, BoostProxy?>> {
        override suspend fun emit(value: Pair<Code.Boost, BoostProxy?>) {
            if (value.second == null) collector.emit(BoostFailed(value.first))
            else {
                val proxy = value.second!!
                // RouteManager.instance is replaced before success is emitted, so whoever reacts
                // to the result sees the new route. The connector's proxy is set only after emit
                // returns.
                RouteManager.instance = RouteManager(proxy, connector.config)
                collector.emit(BoostConfigTransformSucceed(proxy))
                connector.proxy = proxy
            }
        }
    }
}
