package app.subscription2

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.billing2.BillingFlow
import app.billing2.PurchaseCallback
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import app.dialog.BaseDialog
import app.feedback4.AppLogger
import app.network.Resource
import app.network2.SubsDiscountHelper
import app.subscription.SubscriptionRepository
import app.ui.binding.SubsDiscountBinding
import app.ui.callbacks.ToastHelper
import app.ui.text.CoroutineLauncher
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.jalvevio.R

/**
 * The limited discount page (SubscriptionActivity in discount mode): shows the discount offer of
 * the cached discount response with its countdown, buys it through Play, verifies the purchase and
 * can recover an existing one. Arguments: from, group_id, product_id, offer_id, total_time,
 * remain_time.
 */
class SubscriptionDiscountFragment : BaseFragment() {
    lateinit var binding: SubsDiscountBinding
    /**
     * The source used when the arguments have no "from" value.
     */
    var fromSource: Int = 80
    /**
     * Reset in onViewCreated, so it counts from when the view was built rather than from
     * construction.
     */
    var openTime = SystemClock.elapsedRealtime()
    /** Set when the store flow starts; -1 marks a recovered purchase, 0 no purchase yet. */
    var purchaseStartTime = 0L
    /**
     * While this is true, launchGpStore does nothing; showLoading(false, true) clears it.
     */
    var orderInProgress = false
    var selectedProductDetails: ProductDetails? = null
    var selectedOffer: ProductDetails.SubscriptionOfferDetails? = null

    /**
     * Built on first use, because requireContext() needs the fragment to be attached.
     */
    private val loadingDialog: BaseDialog by lazy { BaseDialog(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SubsDiscountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Missing arguments and a missing "from" both fall back to 80.
        fromSource = args?.getInt("from", 80) ?: 80
        openTime = SystemClock.elapsedRealtime()
        binding.ivClose.setOnClickListener { activity?.finish() }
        // The title's gradient spans its measured width, so it is set once laid out.
        binding.tvDiscountTitle.post {
            // Both edges are translucent white, and the middle 30%-70% is solid white.
            binding.tvDiscountTitle.paint.shader = LinearGradient(
                0f, 0f, binding.tvDiscountTitle.width.toFloat(), 0f,
                intArrayOf(Color.parseColor("#B2FFFFFF"), Color.WHITE, Color.WHITE, Color.parseColor("#B2FFFFFF")),
                floatArrayOf(0f, 0.3f, 0.7f, 1f),
                Shader.TileMode.CLAMP
            )
            // Changing the paint's shader does not redraw by itself.
            binding.tvDiscountTitle.invalidate()
        }

        val groupId = args?.getString("group_id")
        val productId = args?.getString("product_id")
        val offerId = args?.getString("offer_id")
        // Without all three ids no discount can be queried, so the page closes.
        if (groupId == null || productId == null || offerId == null) {
            AppLogger.Logger.info("PAY", "subs discount args missing")
            activity?.finish()
            return
        }
        // Bundle.getInt gives 0 for a time that is absent.
        SubscriptionRepository.queryDiscountInfo(
            groupId, productId, offerId,
            SubsDiscountCallback2(this, args.getInt("total_time"), args.getInt("remain_time"), productId, offerId)
        )
    }

    override fun onDestroyView() {
        // Drops the countdown's pending tick so that none runs after the view is gone.
        binding.countdownView.removeCallbacks(binding.countdownView.ticker)
        super.onDestroyView()
    }

    /** Shows or hides the blocking dialog; a hide with [syncUser] also ends the running order. */
    fun showLoading(show: Boolean, syncUser: Boolean) {
        if (show) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
            // A hide without syncUser leaves the order running, as the store flow's own loading
            // updates do.
            if (syncUser) {
                orderInProgress = false
            }
        }
    }

    fun showPayError(code: Int?, message: String?) {
        AppLogger.Logger.error("PAY", "subs discount pay failed($code/$message)")
        ToastHelper.displayErrorToast(code, "SUBS_DISCOUNT", getString(R.string.payment_error))
    }

    /** Verifies [purchase] with the server; the result goes on in PurchaseVerifyCallback2. */
    fun verifyPurchase(offer: ProductDetails.SubscriptionOfferDetails?, purchase: Purchase) {
        // The subscription state is read now, before the server's answer comes back.
        val callback = PurchaseVerifyCallback2(this, offer, purchase, SubsDiscountHelper.getSubscriptionState())
        // Bound to the view's lifecycle, so no result is delivered once the view is destroyed.
        SubscriptionRepository.verifyPurchase(offer, purchase).observe(
            viewLifecycleOwner,
            LiveDataObserver { callback(it as Resource<*>) }
        )
    }

    /** Starts the Play purchase of [offer]. */
    fun launchGpStore(productDetails: ProductDetails, offer: ProductDetails.SubscriptionOfferDetails) {
        // A second store flow never starts while an order is in progress.
        if (orderInProgress) return
        // Recorded before the activity check below, so it is set even when nothing is launched.
        purchaseStartTime = SystemClock.elapsedRealtime()
        // Loading changes run on the main thread in the view's scope and are dropped when there is
        // no view. syncUser is false, so the order keeps running.
        val loadingListener: (Boolean) -> Unit = { loading ->
            CoroutineLauncher.viewScope(this)?.let { scope ->
                CoroutineLauncher.launchMain(scope) { showLoading(loading, false) }
            }
        }
        val flow = BillingFlow(
            productDetails, offer.offerToken, loadingListener, OrderIdGenerator(),
            DiscountPurchaseCallback(productDetails, offer)
        )
        // With no activity attached, no billing flow is launched.
        activity?.let {
            SubscriptionRepository.launchBillingFlow(it, flow)
        }
    }

    /** The purchase outcome of one discount store flow. */
    inner class DiscountPurchaseCallback(
        private val productDetails: ProductDetails,
        private val offer: ProductDetails.SubscriptionOfferDetails,
    ) : PurchaseCallback {
        /**
         * Runs block on the main thread in the view's scope, or not at all once the view is gone.
         */
        private fun onMain(block: () -> Unit) {
            CoroutineLauncher.viewScope(this@SubscriptionDiscountFragment)?.let { scope ->
                CoroutineLauncher.launchMain(scope) { block() }
            }
        }

        /**
         * The dialog stays up until the verification result arrives.
         */
        override fun verify(purchase: Purchase) = onMain {
            showLoading(true, false)
            verifyPurchase(offer, purchase)
        }

        override fun subscriptionFailed(code: Int, message: String?) = onMain {
            // Ends the order so that another purchase can start. Codes -2..12 become 998..1012;
            // for example, 7 becomes 1007. Other codes pass through unchanged.
            showLoading(false, true)
            // Billing response codes are moved into the 1000 range, as on the subscription page.
            showPayError(if (code in -2..12) code + 1000 else code, message)
        }

        override fun recoverSubscription() = onMain { this@SubscriptionDiscountFragment.recoverSubscription() }

        /**
         * Returns synchronously to the billing flow. Errors are only scheduled onto the main
         * thread.
         */
        override fun createOrderId(uid: String, orderId: String?): String {
            val clientOrder = SubscriptionRepository.createOrder(
                productDetails.productId, offer.basePlanId, uid, offer.offerId, orderId
            )
            // second is the new order id; first and third are the error code and message shown on
            // failure.
            val newOrderId = clientOrder.second
            if (newOrderId.isNullOrEmpty()) {
                onMain {
                    showLoading(false, true)
                    showPayError(clientOrder.first, clientOrder.third)
                }
            }
            return newOrderId ?: ""
        }

        /**
         * A cancel also ends the order, so the page accepts a new purchase.
         */
        override fun subscriptionCancelled() = onMain { showLoading(false, true) }
    }

    /** Wraps a function as an Observer. */
    class LiveDataObserver(private val function: (Any?) -> Any?) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            function(value)
        }
    }
}
