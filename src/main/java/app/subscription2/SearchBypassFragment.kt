/*
 * Lists bypass apps for the search screen and wires them to the activity-scoped
 * `SearchAppViewModel`. On view creation it builds the adapter and recycler view, then observes
 * the view model. A keyword change launches a search in the view model's scope. New bypass data is
 * applied with `BypassResultUpdate` in the fragment's lifecycle scope. Results, loading and errors
 * are passed to small handler objects. It also fills the view model's bypass list from the
 * database once, and `sendBypassList` logs a click event naming the selected rows.
 */
package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.SearchPageClickEvent
import app.analytics2.EventLogger
import app.base.BaseFragment
import app.network.Resource
import app.device.EventDispatcher
import app.games.list.ProxyListAdapter
import androidx.lifecycle.viewModelScope
import app.search.SearchBypassCoroutine
import com.jalvevio.database.AppDatabase
import app.search.SearchAppViewModel
import app.subscription.SearchFieldHandler
import app.subscription.UiCallbackDispatcher
import app.ui.StringCallback
import app.ui.binding.RecyclerListBinding
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import com.jalvevio.model.BypassInfo
import com.jalvevio.widget.FixedLinearLayoutManager
import java.text.Collator
import kotlinx.coroutines.launch

class SearchBypassFragment : BaseFragment() {

    private lateinit var binding: RecyclerListBinding
    /**
     * Assigned in `onViewCreated`. `BypassItemBinder` and `sendBypassList` read it, so calling
     * them earlier throws.
     */
    lateinit var adapter: ProxyListAdapter
    /**
     * Scoped to the activity, so the keyword, results and cached bypass list outlive this
     * fragment's view.
     */
    private val viewModel by activityViewModels<SearchAppViewModel>()
    val comparator by lazy { BypassInfoComparator() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化adapter
        adapter = ProxyListAdapter(
            // Only bypass rows are listed here, so a plain row tap does nothing.
            { },
            { StringCallback(10, this)(it) },
            BypassItemBinder(this)
        )

        // 初始化recyclerView
        binding.recyclerView.apply {
            adapter = this@SearchBypassFragment.adapter
            layoutManager = FixedLinearLayoutManager(context)
        }

        // Taps on the root view go to `UiCallbackDispatcher` with code 13.
        binding.root.setOnClickHandler { UiCallbackDispatcher(13, this).invoke(it) }

        // 监听搜索有keyword更新
        viewModel.keywordLiveData.observe(viewLifecycleOwner) { keyword ->
            viewModel.viewModelScope.launch { SearchBypassCoroutine(keyword!!, viewModel).run() }
        }

        // 监听bypassApps更新
        viewModel.bypassInfosLiveData.observe(viewLifecycleOwner) { resource ->
            val apps = (resource as Resource<*>).data as List<*>?
            if (apps != null) {
                // Only non-null data starts an update. A resource whose data is null is ignored,
                // and the list keeps its current contents.
                @Suppress("UNCHECKED_CAST")
                CoroutineLauncher.launchInLifecycle(lifecycleScope) { BypassResultUpdate(apps as List<BypassInfo>, this@SearchBypassFragment).run() }
            }
        }

        // 监听搜索结果更新
        viewModel.resultLiveData.observe(viewLifecycleOwner) { EventDispatcher(12, this)(it) }

        // 监听加载状态
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { SearchFieldHandler(9, this)(it) }

        // Every error emission logs the selection event with category 100 and no filter.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { sendBypassList(100, null) }

        // 获取bypass app
        lifecycleScope.launch {
            CoroutineLauncher.withIoContext {
                // The check and the load both run on the IO context, so the database is read only
                // while the view model's list is empty.
                if (viewModel.bypassInfos.isEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    viewModel.bypassInfos.addAll(AppDatabase.instance.bypassInfoDao().getAllList() as List<BypassInfo>)
                }
            }
        }
    }

    fun sendBypassList(category: Int, filter: String?) {
        // 获取选中keyword与内容
        val keyword = viewModel.keywordLiveData.value.orEmpty()
        val selectItems = adapter.currentList.mapNotNull {
            // 判断是否被选中
            if (it.bypassInfo?.isSelected == true) it else null
        }
        // Despite the variable name, this collects each selected row's display name, not its
        // package name.
        val packageNameList = selectItems.mapNotNull { item ->
            item.bypassInfo?.displayName
        }
        EventLogger.trackEvent(SearchPageClickEvent(28, keyword, filter, packageNameList, category))
    }

    // 自定义比较器，实现先按 sort 排序，再按 displayName 排序
    class BypassInfoComparator : Comparator<BypassInfo> {
        /**
         * Orders by `sort` ascending, breaking ties with the default-locale `Collator` on display
         * names. Example: sort 1 against sort 3 returns -2, so the first item comes first.
         */
        override fun compare(o1: BypassInfo, o2: BypassInfo): Int {
            return if (o1.sort == o2.sort) {
                // 如果 sort 字段相等，按 displayName 排序
                Collator.getInstance().compare(o1.displayName, o2.displayName)
            } else {
                // 否则按 sort 字段排序
                o1.sort - o2.sort
            }
        }
    }
}
