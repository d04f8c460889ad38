package app.subscription2

class SearchKeywordCoroutine(
    private val fragment: SearchTargetAppFragment
) {
    /**
     * Searches again with the current keyword; a null or blank keyword skips the search.
     */
    fun run() {
        val keyword = fragment.viewModel.keywordLiveData.value
        if (!keyword.isNullOrBlank()) {
            val viewModel = fragment.viewModel
            val query = fragment.viewModel.keywordLiveData.value!!
            // Setting the same keyword again makes the keyword observer run the search.
            viewModel.keywordLiveData.value = query
        }
    }
}
