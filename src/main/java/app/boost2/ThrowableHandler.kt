/*
 * Handles a throwable by kind: kind 0 drops it, and any other kind launches an UploadExceptionJob
 * for it in GlobalScope without waiting.
 */
package app.boost2

import kotlinx.coroutines.GlobalScope
import app.network2.UploadExceptionJob
import app.ui.text.CoroutineLauncher

class ThrowableHandler(@JvmField val kind: Int) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        when (kind) {
            0 -> {
            }
            else -> {
                CoroutineLauncher.launch(GlobalScope, UploadExceptionJob(throwable, null))
            }
        }
    }
}
