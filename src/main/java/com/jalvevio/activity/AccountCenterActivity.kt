/*
 * Shows an account screen for the current user: it inflates the binding, attaches a subscription
 * fragment when purchases are enabled, and wires click handlers for subscribing, recovering a
 * purchase, deleting the account and other actions. Screen content is refreshed by launching
 * updateUI in the lifecycle scope at creation, when the fragment reports a result, and on
 * user-change events. The subscription fragment is shared through a nullable field, so the recover
 * handler and the result callback reach it only when it exists. A logged-out user-change event
 * finishes the activity, and onDestroy cancels AccountManager work tagged with the activity's
 * name.
 */
package com.jalvevio.activity

import app.multipath.ui.updateUI
import app.multipath.ui.AccountDeleteDialog
import app.multipath.ui.AccountDeleteRequest
import app.multipath.ui.ActivityResultHandler
import app.multipath.ui.DeferredAction
import app.speedtest.SpeedTestAction
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.subscription.SubscriptionRepository
import app.feedback2.ActionDispatcher
import app.ui.callbacks.MultiActionFunction
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import app.serialization2.PositiveAction
import app.network2.AppPreferences
import app.ui.binding.AccountCenterBinding
import galbevo.DialogHolder
import galbevo.registerActivity
import app.event2.ConnectedEvent
import app.analytics.GdprAuthEvent
import app.layout.LayoutChangeHandler
import app.subscription2.RecoverSubscriptionCoroutine
import app.dialog.BaseDialog
import org.greenrobot.eventbus.ThreadMode
import app.subscription2.SubscriptionFragment
import app.account.AccountManager
import subscription.UserSession
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler

class AccountCenterActivity : SafeShellActivity() {

    lateinit var binding: AccountCenterBinding
    /**
     * Stays null when purchases are disabled, so the recover click then does nothing.
     */
    var subscriptionFragment: SubscriptionFragment? = null

    /**
     * Registered in a property initializer so registration happens during construction, before the
     * activity starts, as registerForActivityResult requires.
     */
    val resultLauncher =
        registerForActivityResult(SubscriptionActivity.SubscriptionResultContract(), ActivityResultHandler(0, this))

    /**
     * Lazy, so the dialog is built on the first showLoading call; calling showLoading(false) first
     * still creates it only to dismiss it.
     */
    val loadingDialog: Lazy<BaseDialog> = lazy { DeferredAction(0, this).invoke() as BaseDialog }

    val accountViewModel: DialogHolder<ConfirmDialogFragment> =
        registerActivity({ SpeedTestAction(1, this).invoke() as ConfirmDialogFragment }, AccountDeleteDialog(this))

    val deleteViewModel: DialogHolder<ConfirmDialogFragment> =
        registerActivity({
            ConfirmDialogFragment.create(
                title = getString(2131886211),
                content = getString(2131886279),
                positive = getString(2131886283),
                negation = getString(2131886284)
            )
        }, AccountDeleteRequest(this))


    fun showLoading(show: Boolean) {
        loadingDialog.value.also { if (show) it.show() else it.dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding =
            AccountCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(R.string.toolbar_header)


        // 订阅 Fragment
        if (!SubscriptionRepository.isPurchaseDisabled()) {
            // After recreation the fragment manager restores the fragment under the "subscription"
            // tag, so the lookup comes first and a new instance is built only when none is found.
            subscriptionFragment =
                (supportFragmentManager.findFragmentByTag("subscription") as? SubscriptionFragment)
                    ?: SubscriptionFragment().apply {
                        arguments = Bundle().apply {
                            putInt("arg_from", 25)
                            putString("arg_link_url", null)
                            putBoolean("arg_first_open", false)
                        }
                    }
            // The fragment is added only on first creation; on restore it is already attached, and
            // adding it again would put a second copy under the same tag.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .add(subscriptionFragment!!, "subscription")
                    .commit()
            }
            // Set on every onCreate because the lambda captures this activity instance, and a
            // plain field is not brought back with the restored fragment.
            subscriptionFragment?.resultCallback = {
                CoroutineLauncher.launchSafely(lifecycleScope) { updateUI(this@AccountCenterActivity) }
            }
        }

        // Falls back to an empty title when there is no user info.
        binding.titleText.text = UserSession.getInstance().getUserInfo()?.userName ?: ""

        binding.valueThree.setOnClickHandler {
            resultLauncher.launch(SubscriptionActivity.ContractInput(from = 25))
        }

        // Uses the same check as the fragment setup above, so the recover button is hidden exactly
        // when subscriptionFragment stays null.
        binding.valueOne.visibility = if (SubscriptionRepository.isPurchaseDisabled()) View.GONE else View.VISIBLE
        binding.valueOne.setOnClickHandler {
            // The click is tracked with the account email (empty with no user info), recovery or not.
            EventLogger.trackEvent(GdprAuthEvent("recover_button", UserSession.getInstance().getUserInfo()?.userName ?: ""))
            subscriptionFragment?.let { RecoverSubscriptionCoroutine(it, true).run() }
        }

        binding.valueTwo.setOnClickHandler { MultiActionFunction(1, this)(it) }

        // The link is shown only if the config, its switches and the flag are all present and the
        // flag is true; a null at any step hides it.
        binding.subtitleText.visibility =
            if (AppPreferences.getConfig()?.switches?.deleteAccountEnable == true) View.VISIBLE else View.GONE
        binding.subtitleText.setOnClickHandler {
            deleteViewModel.getOrCreateDialog().show(supportFragmentManager, "delete_account_dialog")
            // With no current user, the event is logged with an empty account name.
            val email = UserSession.getInstance().getUserInfo()?.userName ?: ""
            EventLogger.trackEvent(GdprAuthEvent("delete_account", email))
        }

        binding.constraintRoot.addOnLayoutChangeListener(LayoutChangeHandler(1, this))
        binding.labelText.setOnClickHandler { PositiveAction(1, this)(it) }

        // First refresh of the screen; later refreshes come from the fragment callback and the
        // event subscriber.
        CoroutineLauncher.launchSafely(lifecycleScope) { updateUI(this@AccountCenterActivity) }

        EventLogger.log(Breadcrumb("membership_page_expose_app", arrayOf(), true, false))
    }

    override fun onDestroy() {
        // Tagged work is cancelled before the base class tears the activity down.
        AccountManager.cancelByTag("AccountCenterActivity")
        super.onDestroy()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangedEvent(event: ConnectedEvent) {
        // Delivered on the main thread, so finish() and the lifecycle-scope launch run there; a
        // logout while the screen is open closes it.
        if (UserSession.getInstance().isLoggedIn()) {
            CoroutineLauncher.launchSafely(lifecycleScope) { updateUI(this@AccountCenterActivity) }
        } else {
            finish()
        }
    }

    override fun refreshUserInfo() {
        // Only starts a sync; the screen updates when the resulting user-change event arrives.
        UserSession.getInstance().syncUserInfo()
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
