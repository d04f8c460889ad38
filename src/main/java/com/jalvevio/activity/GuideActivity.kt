/*
 * Runs the first-launch guide: a welcome fragment is added once, then showPage swaps in later
 * screens by index. onCreate also stores the current locale tag and version code whenever either
 * differs from what was saved last time. Back needs two presses within two seconds to leave. A
 * fragment swap asked for after state is saved waits in pendingTransaction until onResume runs it.
 */
package com.jalvevio.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import app.base.BaseFragment
import app.feedback.Logger
import app.network2.AppContext
import app.network2.LocalStore
import app.network2.LocaleManager
import app.subscription2.GuideFragment
import app.subscription2.GuideHostFragment
import app.subscription2.GuideStepHostFragment
import app.subscription2.GuideWelcomeFragment
import app.ui.binding.FragmentHostBinding
import app.ui.callbacks.InfoDialogRequest
import app.ui.text.CoroutineLauncher
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.BuildConfig
import kotlinx.coroutines.GlobalScope
import java.util.Locale

class GuideActivity : SafeShellActivity() {

    var guideBinding: FragmentHostBinding? = null
    private lateinit var guideFragment1: GuideWelcomeFragment
    private var skipVisible: Boolean = false
    private var pendingTransaction: Runnable? = null

    /**
     * Zero means back has not been pressed yet.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * Skips the double-press check and goes straight to the default back handling.
     */
    fun doBackPressed() {
        super.onBackPressed()
    }

    /**
     * A first press, or one more than 2000 ms after the last, only shows the hint and restarts the
     * window; presses at 1000 and 2500 exit, while at 1000 and 3500 the second just shows the hint
     * again.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (lastBackPressTime == 0L || now - lastBackPressTime > 2000) {
            lastBackPressTime = now
            val msg = getString(R.string.press_back_again_to_exit)
            CoroutineLauncher.showInfoDialog(GlobalScope, InfoDialogRequest(AppContext.context(), msg, true, false, null))
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarBinding.scrimView.visibility = View.GONE
        guideBinding = FragmentHostBinding.inflate(layoutInflater)
        applyWindow(setupToolbarColor = false)
        toolbarBinding.drawerLayout.setMaxWidth(0)
        setNavigationIcon(0)
        toolbarContainer.setBackgroundColor(0)
        setContentView(guideBinding!!.root)

        val countryCode = Locale.getDefault().country
        // Language alone when the default locale has no country, otherwise language_COUNTRY.
        val localeTag = if (countryCode.isEmpty()) LocaleManager.getLanguage2() else "${LocaleManager.getLanguage2()}_${Locale.getDefault().country}"
        val storedLocale = LocalStore.getKvStore().getString("locale_has_launched", null)
        val storedVersion = LocalStore.getKvStore().getInt("last_version", 0)
        val currentVersion = BuildConfig.VERSION_CODE

        // A changed tag or a new version code overwrites both stored values.
        if (localeTag != storedLocale || storedVersion != currentVersion) {
            Logger.i(
                "UI",
                "If you need to change the region or version of the translation, you need to clear the config and setup: $localeTag, $storedLocale, $currentVersion, $storedVersion"
            )
            LocalStore.getKvStore().edit { putString("locale_has_launched", localeTag) }
            LocalStore.getKvStore().edit { putInt("last_version", currentVersion) }
        }

        guideFragment1 = GuideWelcomeFragment()
        // Only on a fresh start; after recreation the fragment manager brings back its own
        // fragment, and this new instance stays unattached.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.guideFragmentContainer, guideFragment1, "guide1")
            }.commit()
        }

    }

    override fun onDestroy() {
        guideBinding = null
        super.onDestroy()
    }


    fun showPage(index: Int) {

        if (index == 4 && skipVisible) {
            guideBinding!!.fragmentContainer.visibility = View.VISIBLE
        }

        // Only indices 2 to 4 are valid; any other value throws.
        val fragment: BaseFragment = when (index) {
            2 -> GuideStepHostFragment()
            3 -> GuideHostFragment()
            4 -> GuideFragment()
            else -> throw IllegalStateException("invalid index")
        }
        // Committing after state is saved would throw, so the replace is deferred instead; only
        // the latest deferred request is kept.
        Runnable { supportFragmentManager.beginTransaction().replace(R.id.guideFragmentContainer, fragment).commit() }.let { transaction ->
            if (supportFragmentManager.isStateSaved) {
                pendingTransaction = transaction
            } else {
                transaction.run()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs a deferred replace once the activity is active again, then clears it so it runs
        // only once.
        pendingTransaction?.run()
        pendingTransaction = null
    }

}
