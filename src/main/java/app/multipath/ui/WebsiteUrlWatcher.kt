/*
 * Handles each edit of the website URL field in AddWebsiteActivity. It shows or hides the URL
 * clear button and derives domainName from the picked domain. It also fills the name field, limits
 * the text to 1024 characters and updates the URL error display in one call at the end.
 */
package app.multipath.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.network2.DomainPicker
import com.jalvevio.R
import com.jalvevio.activity.AddWebsiteActivity

/**
 * Watches the website URL field: derives the domain name, fills the name field
 * and caps the input at 1024 characters.
 */
internal class WebsiteUrlWatcher(private val activity: AddWebsiteActivity) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        editable?.let { ed ->
            val a = activity
            val binding2 = a.binding
            binding2.websiteUrlClear.visibility = if (ed.length > 0) View.VISIBLE else View.GONE
            val currentText = ed.toString()
            val extractDomain = DomainPicker.pickDomain(currentText)
            var isError = false
            var errorMsgRes = R.string.Invalid_url
            var isTooLong = false
            if (extractDomain != null) {
                a.domainName = extractDomain.split(".").filter { token -> token.isNotEmpty() }.takeLast(2).joinToString(".")
                // The name field gets at most the first 32 characters of the domain.
                val displayName = extractDomain.take(32)
                val binding3 = a.binding
                binding3.websiteNameEdit.setText(displayName)
            } else {
                a.domainName = ""
                // When no domain is found, the invalid-URL error shows only if hasWebsiteUrl is
                // already set.
                isError = a.hasWebsiteUrl
            }
            // At 1024 characters or more, hasWebsiteUrl is set and the text is cut to 1024, so a
            // 1030-character paste loses 6. The length message then replaces the invalid-URL one.
            // The delete changes the Editable, which runs this watcher again on the trimmed text.
            if (ed.length >= 1024) {
                a.hasWebsiteUrl = true
                if (ed.length > 1024) {
                    ed.delete(1024, ed.length)
                }
                errorMsgRes = R.string.Website_cannot_exceed_characters
                isError = true
                isTooLong = true
            }
            a.setUrlErrorVisible(isError, errorMsgRes, isTooLong)
        }
    }
}
