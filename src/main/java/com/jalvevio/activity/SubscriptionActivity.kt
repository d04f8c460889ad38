/*
 * Hosts the subscription screen and decides how people reach it. Launches send a ContractInput
 * parcel inside the intent. onCreate reads it, rounds the top corners of the content area, and on
 * first creation adds either the discount fragment or the normal fragment with matching arguments.
 * Both the launcher and the result contract send the user to an in-app web page instead, if an
 * external payment URL is present and enabled. onResume closes the screen for VIP users who are on
 * the normal fragment.
 */
package com.jalvevio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.subscription.SubscriptionRepository
import app.ui.binding.FragmentPairBinding
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import com.jalvevio.network.response.SubsDiscountResponse
import com.jalvevio.web.WebViewActivity
import com.jalvevio.widget.CustomClipLinearLayout
import androidx.core.content.IntentCompat
import event.VersionUpgradeEvent
import app.subscription2.SubscriptionDiscountFragment
import app.subscription2.SubscriptionFragment
import com.google.gson.JsonParser
import app.feedback.Logger
import app.network2.LocalStore
import app.network2.MmkvStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.callbacks.LinearOutlineProvider
import subscription.UserSession
import app.ui.text.JsonUtils2
import config.ConfigSerializer
import app.ui.text.ActivityLauncher

class SubscriptionActivity : SafeShellActivity() {
    private lateinit var binding: FragmentPairBinding

    /**
     * Stays 80 when the intent carries no ContractInput.
     */
    private var from = 80

    private var linkUrl: String? = null

    /**
     * Starts as null, because linkUrl is still null when this initializer runs; onCreate fills it
     * from the input.
     */
    private var pendingLinkUrl: String? = linkUrl

    private var discountMode: Boolean = false

    private var firstOpen: Boolean = false

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(FragmentPairBinding.inflate(layoutInflater).also { binding = it }.root)
        // Anchors the content area below the toolbar, but only when it sits in a ConstraintLayout.
        val layoutParams = toolbarBinding.contentLayout.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.topToBottom = toolbarBinding.toolbar.id
        }
        setPageBackground(R.drawable.rectangle_41)
        var radius = resources.getDimensionPixelSize(2131099758).toFloat()
        val clipLayout: CustomClipLinearLayout = getContentClipLayout()
        val radii = clipLayout.cornerRadii
        // Indexes 0 to 3 are read below as top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        radii[0] = radius
        radii[1] = radius
        radii[2] = 0.0f
        radii[3] = 0.0f
        val path = Path()
        clipLayout.clipPath = path
        // Each corner's radius is passed twice, once for x and once for y, as addRoundRect
        // expects.
        path.addRoundRect(
            RectF(0.0f, 0.0f, clipLayout.width.toFloat(), clipLayout.height.toFloat()),
            floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]),
            Path.Direction.CW
        )
        // -1 means the corners differ, so the path clip is used instead of the outline
        if (radius != 0.0f) {
            radius = -1.0f
        }
        clipLayout.cornerRadius = radius
        // Because of the step above, radius is now either 0 or -1. A zero radius uses the outline
        // provider, and any non-zero radius turns outline clipping off.
        if (radius == -1.0f) {
            clipLayout.clipToOutline = false
        } else {
            clipLayout.clipToOutline = true
            clipLayout.outlineProvider = LinearOutlineProvider(clipLayout)
        }
        clipLayout.invalidate()
        // A tint of 0 is fully transparent, so the scrim shows nothing.
        toolbarBinding.scrimView.background.setTint(0)
        // If the extra is missing, the defaults set on the fields above stay in place.
        val input = IntentCompat.getParcelableExtra(intent, "arg_contract_input", (ContractInput::class.java))
        if (input != null) {
            from = input.from
            linkUrl = input.url
            pendingLinkUrl = input.url
            discountMode = input.discount
            firstOpen = input.firstOpen
        }
        // A link URL is kept only when from is 240. For example, from = 80 clears both URLs, even
        // if the input carried one.
        if (from != 240) {
            linkUrl = null
            pendingLinkUrl = null
        }
        // Runs only on first creation. After the activity is recreated, the fragment manager
        // restores the fragment, so adding it again would duplicate it.
        if (bundle == null) {
            val subsDiscountFragment: Fragment
            val bundle2: Bundle
            if (discountMode) {
                subsDiscountFragment = SubscriptionDiscountFragment()
                // The discount data is a cached JSON string. If it is missing or cannot be parsed,
                // the error is logged and the fragment receives only "from".
                val value = LocalStore.getKvStore().getString("subs_discount_rsp_data", null)
                bundle2 = Bundle()
                bundle2.putInt("from", from)
                val subsDiscountResponse =
                    JsonUtils2.fromJson(ConfigSerializer(), value, (SubsDiscountResponse::class.java))
                if (subsDiscountResponse != null) {
                    bundle2.putString("group_id", subsDiscountResponse.groupId)
                    bundle2.putString("product_id", subsDiscountResponse.productId)
                    bundle2.putString("offer_id", subsDiscountResponse.offerId)
                    bundle2.putInt("total_time", subsDiscountResponse.totalTime)
                    bundle2.putInt("remain_time", subsDiscountResponse.getRemainingSeconds())
                } else {
                    Logger.log("PAY", "json data abnormal: $value")
                }
            } else {
                subsDiscountFragment = SubscriptionFragment()
                bundle2 = Bundle()
                // This fragment reads keys with the "arg_" prefix, unlike the discount fragment's
                // plain keys, so the two sets cannot be swapped.
                bundle2.putInt("arg_from", from)
                bundle2.putString("arg_link_url", pendingLinkUrl)
                bundle2.putBoolean("arg_first_open", firstOpen)
            }
            subsDiscountFragment.setArguments(bundle2)
            supportFragmentManager
                .beginTransaction()
                .add(binding.secondFragment.id, subsDiscountFragment, "tag_subscription_fragment")
                .commit()
        }
    }

    public override fun onResume() {
        super.onResume()
        // Only the normal subscription fragment closes for VIP users; a discount fragment stays
        // open.
        if (UserSession.getInstance().isVip()) {
            val list =
                supportFragmentManager.fragments
            val fragment = list.firstOrNull<Any?>()
            if (fragment is SubscriptionFragment) {
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onVersionUpgradeEvent(event: VersionUpgradeEvent) {
        // Version upgrade events are ignored while the screen is not in the foreground.
        if (isInForeground) {
            SafeShellActivity.handleVersionUpgrade(this)
        }
    }

    class ContractInput(
        val url: String? = null,
        val from: Int,
        val discount: Boolean = false,
        val firstOpen: Boolean = false
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order here (from, url, discount, firstOpen, with booleans as 1 or 0) must match the
         * reads in createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(from)
            parcel.writeString(url)
            parcel.writeInt(if (discount) 1 else 0)
            parcel.writeInt(if (firstOpen) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ContractInput> =
                object : Parcelable.Creator<ContractInput> {
                    override fun createFromParcel(parcel: Parcel): ContractInput {
                        val from = parcel.readInt()
                        val url = parcel.readString()
                        val discount = parcel.readInt() != 0
                        val first = parcel.readInt() != 0
                        // The constructor takes url before from, which differs from the order in
                        // the parcel.
                        return ContractInput(
                            url,
                            from,
                            discount,
                            first
                        )
                    }

                    override fun newArray(size: Int): Array<ContractInput?> {
                        return arrayOfNulls<ContractInput>(size)
                    }
                }
        }
    }

    /**
     * parseResult returns the raw result code and intent without interpreting them.
     */
    class SubscriptionResultContract : ActivityResultContract<ContractInput, ActivityResult>() {
        override fun createIntent(context: Context, input: ContractInput): Intent {
            // The web page is chosen only when all three hold: the repository reports an external
            // URL, the stored URL is non-empty, and the direct-use flag is on (it counts as on
            // when unset).
            val url = LocalStore.getKvStore().getString("external_payment_url", null)

            //此处根据外部链接做跳转
            return if (SubscriptionRepository.hasExternalPaymentUrl() && !url.isNullOrEmpty() && MmkvStore.getInstance("safeshell_api_group").getBoolean("use_external_payment_directly", true)) {
                // Only from reaches the web page; the input's url, discount and firstOpen are
                // dropped on this path.
                WebViewActivity.createIntent(context, url, input.from)

            } else {
                (Intent(
                    context,
                    SubscriptionActivity::class.java
                )).putExtra("arg_contract_input", input)
            }

        }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            return ActivityResult(resultCode, intent)
        }
    }

    /**
     * Makes the same web-or-activity choice as the contract, but starts the screen without
     * awaiting a result and always sets discount to false.
     */
    companion object SubscriptionLauncher {
        fun launch(context: Context, from: Int, url: String? = null, firstOpen: Boolean = false) {

            val paymentUrl = LocalStore.getKvStore().getString("external_payment_url", null)
            val targetIntent = if (SubscriptionRepository.hasExternalPaymentUrl() && !paymentUrl.isNullOrEmpty() && MmkvStore.getInstance("safeshell_api_group").getBoolean("use_external_payment_directly", true)) {
                WebViewActivity.createIntent(context, paymentUrl, from)
            } else {
                Intent(
                    context,
                    SubscriptionActivity::class.java
                ).putExtra("arg_contract_input", ContractInput(url, from, false, firstOpen))

            }
            ActivityLauncher.startActivitySafely(context, targetIntent)
        }
    }
}
