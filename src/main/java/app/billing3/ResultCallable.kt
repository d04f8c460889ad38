package app.billing3

import core.SettingsTask
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * Runs [callable], stores its result on [appModeDaoImpl] and then releases the
 * latch held by [appModeDaoImpl].
 */
class ResultCallable(
    val appModeDaoImpl: AppModeDaoImpl,
    val callable: SettingsTask
) : Callable<Void?> {
    override fun call(): Void? {
        try {
            // The latch is released even if call() throws, and in that case database keeps its
            // previous value.
            appModeDaoImpl.database = callable.call()
        } finally {
            // lets threads waiting on the latch resume
            (appModeDaoImpl.delegate as CountDownLatch?)?.countDown()
        }
        return null
    }
}
