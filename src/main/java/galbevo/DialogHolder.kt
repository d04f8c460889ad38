/*
 * Lazily builds one confirm dialog and keeps the key its fragment result comes back under. Each
 * getOrCreateDialog call saves requestKey and registerIndex for RestoreAction, and the result
 * listener is attached only when a new dialog is created.
 */
package galbevo

import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry
import java.util.UUID

class DialogHolder<T : ConfirmDialog>(val host: DialogHost) {
    lateinit var creator: () -> T
    var dialog: T? = null
    var listener: (ConfirmDialog.(Int) -> Unit)? = null
    var requestKey = UUID.randomUUID().toString()
    var registerIndex = 0

    fun getOrCreateDialog(): T {
        with(host) {
            // Registering a key that is already present throws, so the old provider goes first.
            savedStateRegistry.unregisterSavedStateProvider("provider_key_for_request_key$registerIndex")
            savedStateRegistry.registerSavedStateProvider("provider_key_for_request_key$registerIndex", SavedStateRegistry.SavedStateProvider {
                bundleOf("request_key" to requestKey, "register_index" to registerIndex)
            })

            if (dialog == null) {
                dialog = creator()
                fragmentManager.setFragmentResultListener(requestKey, lifecycleOwner, DialogResultListener(this@DialogHolder))
            }
            dialog?.regist(requestKey)
        }
        return dialog!!
    }
}
