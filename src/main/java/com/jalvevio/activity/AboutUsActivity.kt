package com.jalvevio.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.analytics.GeneralPolicyClickEvent
import app.analytics2.EventLogger
import app.multipath.ui.AboutUsLongClickListener
import app.multipath.ui.AboutUsResultHandler
import com.jalvevio.BuildConfig
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.web.WebViewActivity

/**
 * About page (opened from settings, "about_us"): version, terms and privacy links, the consent
 * settings, and a long press on the icon that opens the local log-export page.
 */
class AboutUsActivity : SafeShellActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
        const val TERMS_URL = "https://www.service.example/license/Terms-of-Service.html"
        const val PRIVACY_URL = "https://www.service.example/license/Privacy-Policy.html"
    }

    /** Opens the consent layer (source 22); on return the attribution report and consent are refreshed. */
    val resultLauncher = registerForActivityResult(CmpActivity.ConsentContract(), AboutUsResultHandler())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setToolbarTitle(R.string.about_us)
        findViewById<TextView>(R.id.about_version)!!.text = getString(R.string.about_version, BuildConfig.VERSION_NAME)
        findViewById<ImageView>(R.id.about_logo)!!.setOnLongClickListener(AboutUsLongClickListener(this))
        findViewById<TextView>(R.id.about_terms)!!.setOnClickListener { openPolicy(getString(R.string.about_terms), TERMS_URL) }
        findViewById<TextView>(R.id.about_privacy)!!.setOnClickListener { openPolicy(getString(R.string.about_privacy), PRIVACY_URL) }
        findViewById<TextView>(R.id.about_privacy_settings)!!.setOnClickListener { resultLauncher.launch(22, null) }
    }

    /** Logs the click with source 22 and opens the page in the in-app WebView. */
    private fun openPolicy(label: String, url: String) {
        EventLogger.trackEvent(GeneralPolicyClickEvent(22, label, url))
        WebViewActivity.WebViewLauncher.launch(this, url)
    }
}
