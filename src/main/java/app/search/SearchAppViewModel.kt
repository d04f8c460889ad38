package app.search

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.Resource
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyTunnelingInfo
import java.util.concurrent.CopyOnWriteArrayList

class SearchAppViewModel : ViewModel() {

    val keywordLiveData: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * CopyOnWriteArrayList lets the loader fill this while searches iterate it, without
     * ConcurrentModificationException.
     */
    val bypassInfos by lazy { CopyOnWriteArrayList<BypassInfo>() }

    private val searchHistory by lazy { mutableListOf<String>() }

    /**
     * Always empty; no code shown here fills it.
     */
    val hotKeywords by lazy { listOf<String>() }

    val bypassInfosLiveData: MutableLiveData<Resource<List<BypassInfo>>> by lazy { MutableLiveData() }

    val proxyTunnelingLiveData: MutableLiveData<Resource<List<ProxyTunnelingInfo>>> by lazy { MutableLiveData() }

    /**
     * Filled by the proxy tunneling search on first use and kept for the lifetime of this
     * ViewModel; set it to null to force a reload.
     */
    var proxyTunnelingCache: ArrayList<ProxyTunnelingInfo>? = null

    val resultLiveData by lazy { MutableLiveData<Any>() }

    val loadingLiveData by lazy { MutableLiveData<Any>() }

    val errorLiveData by lazy { MutableLiveData<Any>() }

    val installLiveData by lazy { MutableLiveData<Any>() }

    val toastLiveData by lazy { MutableLiveData<Any>() }

    val dismissLiveData by lazy { MutableLiveData<Any>() }

    /** Whether system apps are listed too; a click outside the list turns it off. */
    val isShowAllSystemAppLiveData by lazy { MutableLiveData<Boolean>() }

    /** Runs a search for the keyword: the search fragments observe keywordLiveData and filter. */
    fun search(keyword: String) {
        keywordLiveData.value = keyword
    }

    /** The search field's hint in bypass mode, with the keyword it was set for. */
    val searchHintLiveData by lazy { MutableLiveData<Pair<String?, SearchHint>?>() }

    /** The search field's hint in tunneling-app mode. */
    val proxyTunnelingHintLiveData by lazy { MutableLiveData<SearchHint>() }

    /** True while the tunneling-app list loads. */
    val proxyTunnelingInfosLiveData by lazy { MutableLiveData<Boolean>() }

    /** The app the user picked; SearchAppActivity returns it as its result and closes. */
    val searchResultLiveData by lazy { MutableLiveData<SearchResult?>() }

    class SearchHint(@StringRes val resId: Int)

    class SearchResult(val data: BypassInfo? = null, val proxyTunnelingInfo: ProxyTunnelingInfo? = null)

}
