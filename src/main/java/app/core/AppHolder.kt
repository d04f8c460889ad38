package app.core

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The boost process's single-thread dispatcher: boost commands and listener callbacks run on it
 * one at a time.
 */
object AppHolder {
    /**
     * Created on first use and kept for the life of the process. Its single thread means no two
     * commands ever run in parallel.
     */
    val dispatcher: CoroutineDispatcher by lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }
}
