/*
 * Reconnects a holder to a dialog that survived recreation. It takes the saved request key from
 * restored state or a live provider and keeps that bundle saved. If a ConfirmDialog with that key
 * is in the fragment manager, its result is routed through DialogShowCallback and Unit is
 * returned, otherwise null.
 */
package galbevo

import kotlin.jvm.internal.Ref

class RestoreAction(
    val host: DialogHost,
    val index: Ref.IntRef,
    val holder: DialogHolder<*>,
    val listener: (ConfirmDialog.(Int) -> Unit)?,
) : () -> Unit? {
    override fun invoke(): Unit? {
        with(host) {
            val savedState = savedStateRegistry.consumeRestoredStateForKey("provider_key_for_request_key${index.element}")
                ?: savedStateRegistry.getSavedStateProvider("provider_key_for_request_key${index.element}")?.saveState()
            with(holder) {
                savedState?.run {
                    if (getInt("register_index") == index.element) {
                        getString("request_key")?.let { requestKey = it }
                    }
                    savedStateRegistry.unregisterSavedStateProvider("provider_key_for_request_key${index.element}")
                    // Consuming removed the bundle from restored state, so it is registered again
                    // to survive another recreation.
                    savedStateRegistry.registerSavedStateProvider("provider_key_for_request_key${index.element}", BundleProvider(0, savedState))
                }
                val fragment = fragmentManager.fragments.filterIsInstance<ConfirmDialog>()
                    .firstOrNull { it.requestKey() == requestKey }
                if (fragment != null) {
                    fragmentManager.setFragmentResultListener(
                        requestKey,
                        lifecycleOwner,
                        DialogShowCallback(this@RestoreAction.listener, fragment)
                    )
                    return Unit
                }
            }
        }
        return null
    }
}
