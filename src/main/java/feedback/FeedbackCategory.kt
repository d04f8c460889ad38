package feedback

/**
 * The pages of the feedback web form; FeedbackMapper.endpointPath maps each to its path
 * (MAIN "/main", NEW "/add", HISTORY "/list", DETAIL "/detail", FAQ "/qa_detail").
 */
enum class FeedbackCategory {
    /**
     * Adding a page also needs a path in FeedbackMapper.endpointPath.
     */
    MAIN,
    NEW,
    HISTORY,
    DETAIL,
    FAQ,
}
