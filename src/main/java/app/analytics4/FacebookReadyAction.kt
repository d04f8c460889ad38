package app.analytics4

import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Follow-up of the Facebook init (FacebookInitAction), run on Main once the SDK is initialized:
 * applies the config switch and the CMP consent to the SDK (ConfigureForGdprCoroutine), which
 * starts app-event logging only when both allow it.
 */
class FacebookReadyAction : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Launched on IO instead of run here on Main; this returns without waiting for the
        // configuration.
        CoroutineLauncher.launch(Dispatchers.IO, ConfigureForGdprCoroutine(2, null))
    }
}
