package app.subscription2

class SearchKeywordCoroutine(
    private val fragment: SearchTargetAppFragment
) {
    /**
     * Searches again with the current keyword; a null or blank keyword skips the search.
     */
    fun run() {
        val keyword = fragment.viewModel.getKeywordLiveData().value
        if (!keyword.isNullOrBlank()) {
            val viewModel = fragment.viewModel
            val query = fragment.viewModel.getKeywordLiveData().value!!
            viewModel.search(query)
        }
    }
}
