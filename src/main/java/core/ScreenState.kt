package core

/** Whether the last touch on an SDK screen came through an obscuring window (RomSdkActivity sets it). */
object ScreenState {
    /**
     * Volatile so that a value set on the UI thread is seen by other threads.
     */
    @Volatile
    var obscured: Boolean = false
}
