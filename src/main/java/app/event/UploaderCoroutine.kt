/*
 * Loops forever: each channel signal is followed by a timeout delay, then a flush unless uploading
 * failed or the repo is uninitialized.
 */
package app.event

import kotlinx.coroutines.delay

internal suspend fun startUploader() {
    EventRepo.eventChannel.value.receive()
    delay(EventRepo.timeoutMillis)
    while (true) {
        if (!EventRepo.uploadFailed && EventRepo.initialized) EventRepo.flushEvents()
        EventRepo.eventChannel.value.receive()
        delay(EventRepo.timeoutMillis)
    }
}
