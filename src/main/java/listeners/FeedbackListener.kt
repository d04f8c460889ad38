package listeners

/** Told when RomSdkKit.feedback ends without an upload. */
interface FeedbackListener {
    /**
     * Carries no arguments, so the reason for ending is not passed on.
     */
    fun onResult()
}
