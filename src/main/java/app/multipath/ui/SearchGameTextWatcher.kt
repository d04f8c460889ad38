/*
 * Keeps the search screen in step with the input field, setting the clear icon's visibility and
 * publishing the current text as the keyword after each edit.
 */
package app.multipath.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jalvevio.activity.SearchGameActivity

class SearchGameTextWatcher(val activity: SearchGameActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The text is read from inputField, not from s. INVISIBLE hides the icon but keeps its
        // layout space, so the field does not shift.
        activity.binding.iconImage.visibility =
            if (activity.binding.inputField.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // An empty field publishes an empty string, since toString is called on the Editable
        // itself.
        activity.viewModel.keywordLiveData.value =
            activity.binding.inputField.text.toString()
    }
}
