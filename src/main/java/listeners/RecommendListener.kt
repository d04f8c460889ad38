package listeners

/** Told when RomSdkKit.getRecommendGames ends without a request. */
interface RecommendListener {
    /**
     * Only the no-request case is reported, and it carries no data.
     */
    fun onResult()
}
