/*
 * Shows a progress dialog, asks ConsentManager whether consent must be collected, then either
 * finishes at once or opens the consent layer; a 10-second timeout closes the activity if no
 * answer arrives. fromSource, read from the launch intent, chooses between a transparent,
 * transition-free screen for DEFAULT_FROM and a titled, closable screen with animated transitions
 * for other values. Only DEFAULT_FROM writes the cmp_checked and cmp_displayed flags. Back presses
 * are swallowed, so the activity leaves only through the consent callbacks, the timeout or the
 * close icon.
 */
package com.jalvevio.activity

import app.analytics2.EventLogger
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContract

import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity

import app.analytics4.ConsentManager
import app.ui.binding.FragmentContainerBinding
import app.dialog.BaseDialog
import app.analytics.AuthExposeAppEvent
import app.network2.AppPreferences

import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.consentlayer.model.CmpUIConfig
import net.consentmanager.sdk.consentlayer.model.CmpUIStrategy

class CmpActivity : SafeShellActivity() {

  private lateinit var binding: FragmentContainerBinding

  /**
   * Read from the intent at the start of onCreate; the transition overrides and preference writes
   * compare it against DEFAULT_FROM.
   */
  var fromSource = DEFAULT_FROM

  val progressDialog by lazy {
    BaseDialog(this)
  }

  /**
   * Runs if consent initialisation has not answered within the delay posted in onCreate, and
   * closes without writing any flag.
   */
  private val timeoutRunnable = Runnable {
    progressDialog.dismiss()
    finish()
  }

  override fun overrideOpenTransition() {
    if (fromSource == DEFAULT_FROM) {
      overridePendingTransition(0, 0)
      return
    }
    overridePendingTransition(2130771982, 2130771983)
  }

  override fun overrideCloseTransition() {
    if (fromSource == DEFAULT_FROM) {
      overridePendingTransition(0, 0)
      return
    }
    overridePendingTransition(2130771980, 2130771981)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    fromSource = intent.getIntExtra(KEY_FROM, fromSource)
    // The theme is set before super.onCreate so it applies when the base class sets up its window.
    if (fromSource != DEFAULT_FROM) {
      setTheme(R.style.Theme_Transparent)
    }
    super.onCreate(savedInstanceState)
    if (fromSource == DEFAULT_FROM) {
      SafeShellActivity.setLightSystemBars(this, false)
      toolbarBinding.overlayView.setBackgroundColor(Color.TRANSPARENT)
      setBarsColor(Color.TRANSPARENT)
      rootContainer().setBackgroundColor(Color.TRANSPARENT)
    } else {
      setNavigationIcon(R.drawable.ic_close)
      setToolbarTitle(R.string.consent)
      setNavigationAction {
        progressDialog.dismiss()
        finish()
      }
    }
    binding = FragmentContainerBinding.inflate(layoutInflater)
    setContentView(binding.root)

    progressDialog.show()

    onBackPressedDispatcher.addCallback(this, BackCallback(true))

    // The callback removes the timeout first so a late timer cannot finish the activity after the
    // layer has opened.
    ConsentManager.initConsent(applicationContext) { hasConsent ->
      binding.fragmentContainer.removeCallbacks(timeoutRunnable)
      // The check reports whether consent is still required (see CmpConsentCallback); none required means it exists.
      if (!hasConsent) {
        progressDialog.dismiss()
        finishWithConsent()
      } else {
        showConsentManager()
      }
    }

    // Posted on the container view and removed again in onDestroy, so it cannot run after the
    // activity is gone.
    binding.fragmentContainer.postDelayed(timeoutRunnable, 10_000)
  }

  override fun onDestroy() {
    binding.fragmentContainer.removeCallbacks(timeoutRunnable)
    // Replaces the SDK singleton's callbacks with empty lambdas so it no longer calls into this
    // destroyed activity.
    CmpManager.getInstance(ConsentManager.getContext())
      .setCallbacks({}, {}, {}, { _, _ -> }, {})
    super.onDestroy()
  }

  internal fun finishWithConsent() {
    if (fromSource == DEFAULT_FROM) {
      // Only the default source records that the consent check completed.
      AppPreferences.getMmkv().putBoolean("cmp_checked", true).commit()
    }
    finish()
  }

  private fun showConsentManager() {
    if (fromSource == DEFAULT_FROM) {
      AppPreferences.getMmkv().putBoolean("cmp_displayed", true).commit()
    }
    CmpUIConfig.setUiStrategy(CmpUIStrategy.ACTIVITY)
    // Of the three callbacks, the first finishes and writes the consent flag, the second only
    // dismisses the progress dialog, and the third dismisses it and finishes without a flag.
    ConsentManager.openConsentLayer(
      this,
      {
        finishWithConsent()
      },
      {
        progressDialog.dismiss()
      },
      {
        progressDialog.dismiss()
        finish()
      }
    )
    EventLogger.trackEvent(AuthExposeAppEvent(fromSource))
  }

  /**
   * Input is the source value; parseResult ignores the result code and data, so callers learn only
   * that the activity closed.
   */
  class ConsentContract : ActivityResultContract<Int, Unit>() {
    override fun createIntent(context: Context, input: Int): Intent {
      return Intent(context, CmpActivity::class.java).apply {
        putExtra(KEY_FROM, input)
      }
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {
    }
  }

  /**
   * Consumes every back press so system back never closes the consent screen.
   */
  private class BackCallback(enable: Boolean) : OnBackPressedCallback(enable) {
    override fun handleOnBackPressed() {
      // do nothing
    }
  }

  companion object {
    /**
     * Source value for the transparent, transition-free presentation; any other value gets the
     * toolbar and transitions.
     */
    private const val DEFAULT_FROM = 30

    private const val KEY_FROM = "arg_from"
  }
}
