package app.params

import app.config.NetworkState
import app.state.VpnStateHandler

/**
 * Creates a [VpnStateHandler] for [key] with the given pairs.
 */
fun bundleOf(key: String, vararg pairs: Pair<String, Any?>): VpnStateHandler = VpnStateHandler(key, pairs)

/**
 * Creates a [NetworkState] of the given [type] with the given pairs.
 */
fun typedBundleOf(type: String, vararg pairs: Pair<String, Any?>): NetworkState = NetworkState(type, pairs)
