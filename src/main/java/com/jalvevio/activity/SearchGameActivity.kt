/*
 * Hosts a search screen built from FormFragmentBinding. onCreate inflates the layout and paints
 * the toolbar, status bar and content clip layout in the surface color. It then reads a search
 * mode from the launching intent and attaches SearchGameTextWatcher to the input field. The submit
 * button closes the activity, and the icon button empties the input field. Result packs an
 * optional BypassInfo and an optional ProxyTunnelingInfo into a Parcelable.
 */
package com.jalvevio.activity

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.ui.text.setOnClickHandler
import app.multipath.ui.SearchGameTextWatcher
import app.ui.binding.FormFragmentBinding
import app.dialog.BaseDialog
import app.search.SearchAppViewModel
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyTunnelingInfo

class SearchGameActivity : SafeShellActivity() {

    lateinit var binding: FormFragmentBinding

    val viewModel: SearchAppViewModel by viewModels()

    private var searchMode = 36

    data class Result(
        val bypassInfo: BypassInfo? = null,
        val proxyTunnelingInfo: ProxyTunnelingInfo? = null
    ): Parcelable {

        /**
         * Field order here must match createFromParcel: bypassInfo first, then proxyTunnelingInfo,
         * and either may be null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(bypassInfo, flags)
            dest.writeParcelable(proxyTunnelingInfo, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                // Reads both values in the same order they were written, using Result's class
                // loader to resolve their concrete Parcelable types.
                return Result(
                    parcel.readParcelable(Result::class.java.classLoader),
                    parcel.readParcelable(Result::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FormFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyWindow(false)

        val backgroundColor = ContextCompat.getColor(this, R.color.surface)
        toolbarBinding.toolbar.setBackgroundColor(backgroundColor)
        setStatusColor(backgroundColor)
        getContentClipLayout().setBackgroundColor(backgroundColor)

        // The field's current value is the fallback, so an intent without this extra keeps the
        // default of 36.
        searchMode = intent.getIntExtra(ARG_SEARCH_MODE, searchMode)

        BaseDialog(this)

        binding.submitButton.setOnClickHandler {
            finish()
        }

        binding.iconImage.setOnClickHandler {
            binding.inputField.setText("")
        }

        binding.inputField.addTextChangedListener(SearchGameTextWatcher(this))

        binding.titleText.setOnClickHandler {
        }
    }

    companion object {
        /**
         * Intent extra key that onCreate reads for the search mode.
         */
        const val ARG_SEARCH_MODE = "arg_search_mode"
    }
}
