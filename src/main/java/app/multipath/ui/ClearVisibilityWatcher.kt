/*
 * After each text change, sets whether a clear button is shown; mode decides which activity the
 * callback is cast to and which views it changes. The before and on text-changed callbacks do
 * nothing.
 */
package app.multipath.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.SearchAppActivity
import com.jalvevio.activity.base.SafeShellActivity

/**
 * Shows or hides a clear button depending on the field content.
 * Mode 0 serves AddWebsiteActivity, any other mode SearchAppActivity.
 */
internal class ClearVisibilityWatcher(private val activity: SafeShellActivity, private val mode: Int) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                val a = activity as AddWebsiteActivity
                // When editable is null or empty, the clear button is set to GONE.
                a.binding.websiteNameClear.visibility = if (editable != null && editable.length > 0) View.VISIBLE else View.GONE
            }
            else -> {
                val b = activity as SearchAppActivity
                // This branch reads the input field's own text instead of editable, and it sets
                // INVISIBLE so the icon keeps its space in the layout.
                b.binding.iconImage.visibility = if (!b.binding.inputField.text.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
                // Every edit sends the whole current text to the view model as the search keyword.
                b.viewModel.value.keywordLiveData.value = b.binding.inputField.text.toString()
            }
        }
    }
}
