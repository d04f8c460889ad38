/*
 * Coordinates access within one process: a Mutex serializes locked blocks, and an AtomicInteger
 * holds the version. withLock suspends until the lock is free, while withLockIfChanged never waits
 * and tells its block whether it got the lock. The update notification flow completes without
 * emitting.
 */
package datastore.core

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

internal class SingleProcessCoordinator(filePath: String) : ProcessCoordinator {

    private val mutex = Mutex()
    /**
     * Starts at 0, so the first incrementVersion returns 1.
     */
    private val version = AtomicInteger()

    // Never emits.
    private val notifications: Flow<Unit> = flow {}

    override suspend fun incrementVersion(): Int {
        return version.incrementAndGet() // returns incremented value
    }

    override suspend fun currentVersion(): Int {
        return version.get()
    }

    override suspend fun <T> withLock(block: suspend () -> T): T {
        mutex.lock()
        try {
            return block()
        } finally {
            mutex.unlock()
        }
    }

    override fun updateNotifications(): Flow<Unit> {
        return notifications
    }

    override suspend fun <T> withLockIfChanged(block: suspend (Boolean) -> T): T {
        // Does not suspend; this is false when another block holds the mutex.
        val tryLock = mutex.tryLock()
        try {
            return block(tryLock)
        } finally {
            // Unlocking when tryLock failed would release a lock held by another block.
            if (tryLock) {
                mutex.unlock()
            }
        }
    }

}
