/*
 * Lets the user pick an app for bypass or for proxy tunneling, and returns the pick to the caller
 * as a Parcelable Result. The int extra arg_search_mode, set by SearchModeContract, chooses the
 * mode. Mode 28, which is also the default, loads SearchBypassFragment and the bypass LiveData.
 * Any other value loads SearchTargetAppFragment and the proxy tunneling LiveData. The activity
 * wires the input field to SearchAppViewModel.search and observes its hint, loading and result
 * streams. It finishes with RESULT_OK once a result of the matching kind arrives.
 */
package com.jalvevio.activity

import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelLazy
import app.analytics2.Breadcrumb
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.utils.AppManager
import androidx.core.content.IntentCompat
import androidx.activity.result.contract.ActivityResultContract
import app.ui.binding.FormFragmentBinding
import app.dialog.BaseDialog
import app.ui.text.setOnClickHandler
import app.ui.text.showKeyboard
import app.subscription2.SearchBypassFragment
import app.subscription2.SearchTargetAppFragment
import app.multipath.ui.ClearVisibilityWatcher
import app.multipath.ui.SearchAppListener
import app.model.PageSource
import app.analytics2.EventLogger
import transition.SharedElementCallbackCompat
import app.search.SearchAppViewModel

class SearchAppActivity : SafeShellActivity() {

    /**
     * Created on first access of value and held in this activity's ViewModelStore, so it survives
     * configuration changes.
     */
    val viewModel: ViewModelLazy<SearchAppViewModel> = ViewModelLazy(
        SearchAppViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    lateinit var binding: FormFragmentBinding
    private lateinit var appInstallStateListener: SearchAppListener

    private var loadingDialog: BaseDialog? = null

    var fragmentDetached = false
        private set

    /**
     * Defaults to 28, so an intent without arg_search_mode opens bypass mode.
     */
    private var searchMode = 28

    private val enterSharedCallback = object : SharedElementCallbackCompat() {
        override fun onEnterTransition() {
            // Swapping in exitSharedCallback means the return transition, not this entry one,
            // triggers the cleanup in onExitTransition. The keyboard is shown 500 ms after the
            // transition starts.
            ActivityCompat.setEnterSharedElementCallback(this@SearchAppActivity, exitSharedCallback)
            binding.inputField.postDelayed({
                setKeyboardVisible(true)
            }, 500)
        }
    }

    private val exitSharedCallback = object : SharedElementCallbackCompat() {
        override fun onExitTransition() {
            // Dropping loadingDialog makes every later showLoadingDialog call do nothing.
            fragmentDetached = true
            loadingDialog = null
            binding.fragmentContainer.visibility = View.GONE
            setKeyboardVisible(false)
            binding.inputField.setText("")
        }
    }

    /**
     * Hiding takes two steps: clearFocus drops the cursor, and the InputMethodManager call closes
     * the soft keyboard for this field's window. A null manager skips the close.
     */
    fun setKeyboardVisible(show: Boolean) {
        val editText = binding.inputField
        if (show) {
            editText.showKeyboard()
        } else {
            editText.clearFocus()
            val manager = editText.context.getSystemService("input_method") as? InputMethodManager
            manager?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    fun getViewModel(): SearchAppViewModel {
        return this.viewModel.value
    }

    /**
     * Each true call creates a new SearchAppListener and adds it to AppManager.callbacks. False
     * removes only the most recent one, and throws if true was never called, because the lateinit
     * field is still unset.
     */
    fun registerInstallListener(register: Boolean) {
        if (register) {
            appInstallStateListener = SearchAppListener(this)
            AppManager.callbacks.add(appInstallStateListener)
        } else {
            AppManager.callbacks.remove(appInstallStateListener)
        }
    }

    /**
     * True shows the dialog and false dismisses it. Both do nothing while loadingDialog is null,
     * for example before onCreate sets it or after the exit transition.
     */
    fun showLoadingDialog(cancelable: Boolean) {
        if (cancelable) {
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FormFragmentBinding.inflate(layoutInflater)

        setContentView(binding.rootLayout)

        SafeShellActivity.setLightSystemBars(this, false)

        val bgColor = ContextCompat.getColor(this, R.color.app_main)
        rootContainer().setBackgroundColor(bgColor)
        setBarsColor(bgColor)
        toolbarBinding.overlayView.setBackgroundColor(bgColor)

        // prepare shared element callback
        ActivityCompat.setEnterSharedElementCallback(this, enterSharedCallback)

        searchMode = intent.getIntExtra("arg_search_mode", searchMode)
        // When savedInstanceState is non-null, the fragment the FragmentManager restored under the
        // mode's tag is reused. If it is missing or of another type, a new one is created.
        if (searchMode == 28) {
            val fragment = savedInstanceState?.let {
                supportFragmentManager.findFragmentByTag("bypass")
            } as? SearchBypassFragment ?: SearchBypassFragment()
            supportFragmentManager.commit {
                replace(binding.fragmentContainer.id, fragment, "bypass")
            }
        } else {
            val fragment = savedInstanceState?.let {
                supportFragmentManager.findFragmentByTag("target_app")
            } as? SearchTargetAppFragment ?: SearchTargetAppFragment()
            supportFragmentManager.commit {
                replace(binding.fragmentContainer.id, fragment, "target_app")
            }
        }

        loadingDialog = BaseDialog(this)

        binding.submitButton.setOnClickHandler { finish() }
        binding.iconImage.setOnClickHandler {
            binding.inputField.setText("")
        }
        binding.inputField.addTextChangedListener(ClearVisibilityWatcher(this, 1))
        // Input that is blank after trimming is ignored. Otherwise the trimmed keyword goes to the
        // view model, and the answer arrives through searchResultLiveData.
        binding.titleText.setOnClickHandler {
            val keyword = binding.inputField.text.toString().trim()
            if (keyword.isNotEmpty()) {
                getViewModel().search(keyword)
                setKeyboardVisible(false)
            }
        }

        if (searchMode == 28) {
            getViewModel().searchHintLiveData.observe(this) {
                // Null hints are skipped. Only the second component of the pair is used, for its
                // resId.
                val (_, type) = it ?: return@observe
                val title = getString(type.resId)
                binding.inputField.hint = title
            }
            getViewModel().bypassInfosLiveData.observe(this) {
                // Shown only when isLoading is true; a null state or false dismisses it.
                showLoadingDialog(it?.isLoading == true)
            }
        } else {
            getViewModel().proxyTunnelingHintLiveData.observe(this) {
                val type = it
                val title = getString(type.resId)
                binding.inputField.hint = title
            }
            getViewModel().proxyTunnelingInfosLiveData.observe(this) {
                // A nullable flag: only true shows the dialog, and false or null dismisses it.
                showLoadingDialog(it == true)
            }
        }
        // Every emission first dismisses the loading dialog. The screen closes only when the
        // result holds the field for the current mode: result.data in mode 28, proxyTunnelingInfo
        // otherwise. A null result or a missing field leaves the screen open with no result set.
        getViewModel().searchResultLiveData.observe(this) {
            // hide loading dialog if present
            showLoadingDialog(false)
            val result = it ?: return@observe
            if (searchMode == 28) {
                // choose target bypass app
                val bypassInfo = result.data ?: return@observe
                val resultIntent = Intent().also { intent ->
                    val byPassResult = Result(bypassInfo = bypassInfo)
                    val bundle = Bundle().apply {
                        putParcelable("arg_result", byPassResult)
                    }
                    intent.putExtras(bundle)
                }
                setResult(RESULT_OK, resultIntent)
            } else {
                // choose target proxy tunneling app
                val proxyTunnelingInfo = result.proxyTunnelingInfo ?: return@observe
                val resultIntent = Intent().also { intent ->
                    val proxyTunnelingResult = Result(proxyTunnelingInfo = proxyTunnelingInfo)
                    val bundle = Bundle().apply {
                        putParcelable("arg_result", proxyTunnelingResult)
                    }
                    intent.putExtras(bundle)
                }
                setResult(RESULT_OK, resultIntent)
            }
            finish()
        }

        registerInstallListener(true)

        val previous_source = PageSource.getPageName(searchMode)
        EventLogger.trackEvent(
            Breadcrumb("search_page_expose_app", arrayOf("previous_source" to previous_source), true, false)
        )
    }

    override fun onDestroy() {
        registerInstallListener(false)
        super.onDestroy()
    }

    /**
     * Skips saving the state when called from [onStop] through Instrumentation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // A bundle carrying the marker set in onStop skips the framework save; any other bundle is
        // saved as usual.
        if (!outState.containsKey("arg_instrumentation")) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStop() {
        // Calls onSaveInstanceState through Instrumentation with a fresh bundle that carries the
        // marker, so the override above skips super for this call and the bundle is then dropped.
        Instrumentation().callActivityOnSaveInstanceState(this, Bundle().apply {
            // Let `onSaveInstanceState(outState: Bundle)` be aware that
            // this method is being called via `callActivityOnSaveInstanceState`
            putBoolean("arg_instrumentation", true)
        })
        super.onStop()
    }

    /**
     * This activity fills only the field for the current mode; the other stays null.
     */
    data class Result(
        val bypassInfo: BypassInfo? = null,
        val proxyTunnelingInfo: ProxyTunnelingInfo? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The write order must match createFromParcel: bypassInfo first, then proxyTunnelingInfo.
         * A null field is written as null and read back as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(bypassInfo, flags)
            dest.writeParcelable(proxyTunnelingInfo, flags)
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                val bypassInfo = parcel.readParcelable(Result::class.java.classLoader) as BypassInfo?
                val proxyTunnelingInfo = parcel.readParcelable(Result::class.java.classLoader) as ProxyTunnelingInfo?
                return Result(bypassInfo, proxyTunnelingInfo)
            }

            override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
        }
    }

    /**
     * The input is the search mode. The output is the parcelled Result, or null when no intent
     * comes back, as when the screen closes through submitButton without setResult. The result
     * code is not checked.
     */
    class SearchModeContract : ActivityResultContract<Int, Result?>() {
        override fun createIntent(context: Context, input: Int): Intent {
            return Intent(context, SearchAppActivity::class.java).apply {
                putExtra("arg_search_mode", input)
            }
        }

        override fun parseResult(result: Int, intent: Intent?): Result? {
            if (intent != null) {
                return IntentCompat.getParcelableExtra(intent, "arg_result", Result::class.java)
            }
            return null
        }
    }
}
