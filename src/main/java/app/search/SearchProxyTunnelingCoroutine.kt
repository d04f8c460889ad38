/*
 * Builds the tunneling search result for a keyword: selected apps whose names match come first,
 * followed by matching database entries that are not already selected. The database list is
 * filtered once and kept in viewModel.proxyTunnelingCache, so later keywords reuse it. Results go
 * to proxyTunnelingLiveData after a LOADING state.
 */
package app.search

import app.bootstrap.SelectedAppRepository
import app.network.Resource
import app.network2.AppPreferences
import com.jalvevio.database.AppDatabase
import com.jalvevio.model.ProxyTunnelingInfo

class SearchProxyTunnelingCoroutine(
    private val keyword: String,
    private val viewModel: SearchAppViewModel
) {
    suspend fun run() {
        val collector = viewModel.proxyTunnelingLiveData


        // A blank keyword publishes an empty success with no LOADING state.
        if (keyword.isBlank()) {
            collector.value = Resource.ResourceFactory.success(emptyList())
        } else {

            collector.value = Resource(
                null,
                Resource.ConnectionStatus.LOADING,
                "Loading"
            )

            // Website apps are dropped here, and name matching ignores case.
            val rawList = SelectedAppRepository.getAppModeSelectedSuspend().filter {
                !it.isWebsiteApp && it.getTunnelingName().contains(keyword, true)
            }

            // Copied into a mutable list so the database matches can be appended at its end.
            val selected = rawList.map { selected ->
                ProxyTunnelingInfo(
                    key = selected.key,
                    tunnelingType = selected.tunnelingType,
                    appInfo = selected.appInfo,
                    proxyLine = selected.proxyLine,
                    sort = selected.sort,
                    addedTime = selected.addedTime,
                    multipathTunnelingId = selected.multipathTunnelingId,
                    multipathTunnelingName = selected.multipathTunnelingName,
                    vpnRules = selected.vpnRules,
                    cdnRules = selected.cdnRules,
                    icon = selected.icon,
                    limitedFree = selected.limitedFree,
                    limitedFreePriority = selected.limitedFreePriority,
                    displayIndex = selected.displayIndex,
                    isWebsiteApp = selected.isWebsiteApp,
                    websiteUrl = selected.websiteUrl
                )
            }.toMutableList()

            val cachedList =
                viewModel.proxyTunnelingCache

            // An empty filtered list is never reused, so the database is queried again on each
            // search until it yields entries.
            val availableList = if (cachedList.isNullOrEmpty()) {
                val isAppModeFilterOff =
                    AppPreferences.getVpnConfig()?.isAppModeFilterOff() == true

                val allInstalledApps =
                    @Suppress("UNCHECKED_CAST")
                    (AppDatabase.instance.proxyTunnelingDao().getAllList() as List<ProxyTunnelingInfo>)

                // With the filter on, only entries with a multipathTunnelingId stay; either way,
                // pureChrome entries (no proxyLine, a system app, no multipathTunnelingId) are
                // dropped.
                val filteredApps = allInstalledApps.filter { app ->
                    if (isAppModeFilterOff) true
                    else app.multipathTunnelingId != null
                }.filter { app ->
                    val pureChrome =
                        app.proxyLine == null &&
                                app.appInfo?.isSystemApp == true &&
                                app.multipathTunnelingId == null
                    !pureChrome
                }.toMutableList()
                viewModel.proxyTunnelingCache = ArrayList(filteredApps)
                filteredApps
            } else {
                cachedList
            }

            val filtered = availableList.filter {
                it.getTunnelingName().contains(keyword, true)
            }

            // Skip entries already present among the selected apps
            val newData = filtered.filter { new ->
                selected.none { old ->
                    old.getTunnelingId() == new.getTunnelingId()
                }
            }

            // Example: selected IDs {a, b} and matches {b, c} leave only c, which lands after the
            // selected apps.
            selected.addAll(newData)

            // Selected apps keep their order ahead of the appended database entries.
            collector.value = Resource.ResourceFactory.success(selected)
        }
    }
}
