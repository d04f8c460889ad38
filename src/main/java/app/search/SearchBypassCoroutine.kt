/*
 * Publishes to the view model's bypass LiveData the BypassInfo entries whose display name contains
 * the keyword, ignoring case. If the shared list is empty, it is first loaded from the database.
 */
package app.search

import app.network.Resource
import app.ui.text.CoroutineLauncher
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.BypassInfo

class SearchBypassCoroutine (
    private val keyword: String,
    private val viewModel: SearchAppViewModel
        ) {
    suspend fun run() {
        val originList = viewModel.bypassInfos
        val collector = viewModel.bypassInfosLiveData

        // A blank keyword gives an empty success without loading anything.
        if (keyword.isBlank()) {
            collector.value = Resource.ResourceFactory.success(emptyList())
        } else {
            // The loaded rows stay in viewModel.bypassInfos, so later searches reuse them.
            if (originList.isEmpty()) {
                collector.value = Resource(null, Resource.ConnectionStatus.LOADING, "Loading")
                CoroutineLauncher.runSuspend {
                    @Suppress("UNCHECKED_CAST")
                    originList.addAll(AppDatabase.instance.bypassInfoDao().getAllList() as List<BypassInfo>)
                }
            }

            val filteredList = originList.filter {
                it.displayName.contains(keyword, ignoreCase = true)
            }
            collector.value = Resource.ResourceFactory.success(filteredList)
        }
    }
}
