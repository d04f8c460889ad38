/*
 * Shows a searchable list of proxy tunneling entries backed by the activity-scoped
 * SearchAppViewModel. onViewCreated builds the ProxyListAdapter with click, delete and bind
 * callbacks, then observes the view model's keyword, tunneling, loading, result, toast and dismiss
 * LiveData for the view's lifecycle. New tunneling data is turned into list items by
 * UpdateResultCoroutine in a lifecycle-scoped coroutine. The entry chosen for deletion is kept in
 * pendingDeleteInfo and carried across recreation in the saved state. Selections are reported as
 * SearchPageClickEvent analytics through dispatchSelection.
 */
package app.subscription2

import app.games.list.ProxyListAdapter
import app.games.list.TunnelingInfo
import app.analytics.SearchPageClickEvent
import app.analytics.ValueSupplier
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.ui.callbacks.MultiActionFunction
import com.jalvevio.activity.SelectLocationActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.widget.FixedLinearLayoutManager
import app.ui.binding.RecyclerListBinding
import app.device.EventDispatcher
import galbevo.DialogHolder
import galbevo.registerFragment
import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.lifecycleScope
import app.network.Resource
import app.subscription2.UpdateResultCoroutine
import app.ui.text.CoroutineLauncher
import app.serialization2.RemotePrefsFactory
import activityresult.ActivityResultHandler
import app.subscription.ActionRouter
import app.subscription.SearchFieldHandler
import app.subscription.UiCallbackDispatcher
import app.analytics2.EventLogger
import app.ui.StringCallback
import app.ui.UiCallbackHandler
import app.ui.text.setOnClickHandler
import app.search.SearchAppViewModel

class SearchTargetAppFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var binding: RecyclerListBinding
    /**
     * Assigned in onViewCreated; ListItemBinder and dispatchSelection read it afterwards.
     */
    lateinit var adapter: ProxyListAdapter
    /**
     * Set when the delete dialog is opened, saved under "arg_delete_proxy_info", and restored in
     * onViewCreated.
     */
    var pendingDeleteInfo: ProxyTunnelingInfo? = null

    /**
     * The app-mode app limit of the stored VPN config (4 without one), read on first use.
     */
    val appLimit: Lazy<Int> = lazy { ValueSupplier(10).invoke() as Int }

    /**
     * Shared with other fragments of the same activity, and it outlives this fragment's view.
     */
    val viewModel: SearchAppViewModel by activityViewModels()

    /**
     * Registered while the fragment is constructed, as the result API requires registration before
     * the fragment starts; results are passed to ActivityResultHandler.
     */
    val selectLocationLauncher: ActivityResultLauncher<SelectLocationActivity.ContractInput> = registerForActivityResult(
        SelectLocationActivity.LocationContract(),
        { ActivityResultHandler(1, this).onActivityResult(it) }
    )

    val confirmDialog: DialogHolder<ConfirmDialogFragment> = registerFragment<ConfirmDialogFragment>(
        { RemotePrefsFactory(11, this).invoke() as ConfirmDialogFragment },
        { ProxyListCallback(this@SearchTargetAppFragment, 1)(this, it) }
    )

    /**
     * The analytics event carries the current keyword (an empty string when unset), the given
     * label and position, and the tunneling names of the current list items that have a proxy
     * line.
     */
    fun dispatchSelection(position: Int, label: String?) {
        var keyword = viewModel.keywordLiveData.value
        var safeKeyword = keyword ?: ""
        
        val itemList = adapter.getCurrentList()
        val filteredList = ArrayList<TunnelingInfo>()
        for (item in itemList) {
            val info = item.proxyTunnelingInfo
            // Items without tunneling info or without a proxy line are skipped, so for items A
            // (proxy line, name "x") and B (no tunneling info), nameList ends up as ["x"].
            if (info?.proxyLine != null) {
                filteredList.add(item)
            }
        }

        val nameList = ArrayList<String>()
        for (item in filteredList) {
            val info = item.proxyTunnelingInfo
            // An item whose name is null is also left out of nameList.
            val name = info?.getTunnelingName()
            if (name != null) {
                nameList.add(name)
            }
        }

        val analytic = SearchPageClickEvent(
            18,
            safeKeyword,
            label,
            nameList,
            position
        )

        EventLogger.trackEvent(analytic)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerListBinding.inflate(getLayoutInflater(), container)
        return binding.getRoot()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // When nothing is pending, null is stored and restores as null.
        outState.putParcelable("arg_delete_proxy_info", this.pendingDeleteInfo)
        super.onSaveInstanceState(outState)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without saved state, this resets the pending entry to null.
        this.pendingDeleteInfo = savedInstanceState?.getParcelable("arg_delete_proxy_info")

        // Plain item clicks are routed to ActionRouter.
        val clickListener = { item: TunnelingInfo -> ActionRouter(7, this)(item); Unit }
        val bypassClickListener = { item: TunnelingInfo ->
            val tunnelingInfo = item.proxyTunnelingInfo
            // The delete dialog is offered only for entries that have a proxy line; the selection
            // is dispatched either way (an empty name without tunneling info).
            if (tunnelingInfo?.proxyLine != null) {
                pendingDeleteInfo = tunnelingInfo
                confirmDialog.getOrCreateDialog().showSafely(childFragmentManager, "delete_dialog")
            }
            dispatchSelection(97, tunnelingInfo?.getTunnelingName() ?: "")
        }
        // Called after each bind to adjust dividers and FAQ styling.
        val positionListener = ListItemBinder(this)

        adapter = ProxyListAdapter(clickListener, bypassClickListener, positionListener)

        val recyclerView = binding.recyclerView
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(FixedLinearLayoutManager(recyclerView.getContext()))

        // Clicks on the root view are forwarded to EventDispatcher.
        binding.getRoot().setOnClickHandler { EventDispatcher(13, this).invoke(it) }
        
        // The view lifecycle owner removes these observers when the view is destroyed, so a
        // recreated view does not get duplicate observers.
        viewModel.keywordLiveData.observe(
            getViewLifecycleOwner(),
            LiveDataObserver(SearchFieldHandler(10, this))
        )
        
        // Only non-null Resource data triggers an update, and each emission launches its own
        // coroutine in the fragment's lifecycleScope. The cast to Resource throws if the value is
        // not one.
        viewModel.proxyTunnelingLiveData.observe(
            getViewLifecycleOwner(),
            LiveDataObserver { r ->
                val list = (r as Resource<*>).data as List<*>?
                if (list != null) {
                    @Suppress("UNCHECKED_CAST")
                    CoroutineLauncher.launch(lifecycleScope) { UpdateResultCoroutine(list as List<ProxyTunnelingInfo>, this@SearchTargetAppFragment).run() }
                }
            }
        )
        
        viewModel.loadingLiveData.observe(
            getViewLifecycleOwner(),
            LiveDataObserver(UiCallbackHandler(11, this))
        )
        
        viewModel.resultLiveData.observe(
            getViewLifecycleOwner(),
            LiveDataObserver(StringCallback(11, this))
        )
        
        viewModel.toastLiveData.observe(
            getViewLifecycleOwner(),
            LiveDataObserver(MultiActionFunction(11, this))
        )
        
        viewModel.dismissLiveData.observe(
            getViewLifecycleOwner(),
            LiveDataObserver(UiCallbackDispatcher(14, this))
        )
    }

    // Wraps a function as an Observer; two wrappers are equal when they wrap equal functions.
    class LiveDataObserver(
        private val function: (Any?) -> Any?
    ) : Observer<Any?>, FunctionAdapter {
        
        /**
         * Exposes the wrapped function, so that equality can be compared through FunctionAdapter.
         */
        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        /**
         * Equal only to another Observer that is also a FunctionAdapter wrapping an equal
         * function; two wrappers around the same lambda instance are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return function == other.functionDelegate
            }
            return false
        }

        /**
         * The hash comes from the wrapped function, which keeps it consistent with equals.
         */
        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
