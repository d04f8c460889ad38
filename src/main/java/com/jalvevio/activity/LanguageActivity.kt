/*
 * Lists the supported languages, marks the one matching the current locale, and switches the app
 * locale when one is tapped. The item list is read once when the activity is constructed. onCreate
 * inflates the layout by hand, flags the matching items, then gives the list to LanguageAdapter.
 * The adapter's click callback applies the choice through LocaleManager and closes the screen.
 */
package com.jalvevio.activity

import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.games.list.LanguageAdapter
import androidx.viewbinding.ViewBindings
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.widget.FixedLinearLayoutManager
import app.network2.LocaleManager
import app.ui.binding.RecyclerBinding
import app.feedback.Logger

class LanguageActivity : SafeShellActivity() {

    private val languageItems = LocaleManager.getSupportedLanguages()
    private lateinit var binding: RecyclerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492899, null, false)
        // The binding is built by hand, so a missing recycler view fails at once with its resource
        // name instead of a later null crash.
        val recycler = ViewBindings.findChildViewById(view, 2131296981) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296981)
            )
        binding = RecyclerBinding(view as LinearLayout, recycler)
        setContentView(binding.root)

        // initialize toolbar
        setupToolbar(R.string.htsser_common_language)

        // initialize language list
        val localeLanguageTag = LocaleManager.getLocale(this).toLanguageTag()
        Logger.debug("UI", "default locale: $localeLanguageTag")
        // Tags are compared ignoring case, so a locale tag en-us selects an item tagged en-US. A
        // zh-TW locale also selects an item tagged zh-Hant. This loop only sets flags and clears
        // none.
        languageItems.forEach {
            val languageTag = it.tag
            // a zh-TW locale also selects the zh-Hant item
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && (localeLanguageTag == "zh-TW" && languageTag == "zh-TW"))
                || (localeLanguageTag == "zh-TW" && languageTag == "zh-Hant")
                || localeLanguageTag.equals(languageTag, true)
            ) {
                it.selected = true
            }
        }
        // initialize recycler view
        binding.recycler.apply {
            itemAnimator = null
            layoutManager = FixedLinearLayoutManager(context)
            adapter = LanguageAdapter(languageItems) {
                LocaleManager.setLocale(this@LanguageActivity, it)
                finish()
            }
        }
    }
}
