package app.prefs3

import K8.s0_2
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

internal class ChannelCollector<T>(private val channel: Channel<T>) {

    // Handles the queued elements one after another until the channel is closed
    suspend fun collect() {
        channel.consumeEach {
            // Every element must be an s0_2, otherwise the cast throws and collection stops.
            it as s0_2
            it.E()
        }
    }
}
