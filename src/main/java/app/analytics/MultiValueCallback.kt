/*
 * Bundles several unrelated callback roles in one class, with each instance told apart by kind. As
 * a request callback it builds a Profile from the returned JSON and makes it current. As a value
 * supplier, get() picks a flag reader by kind. It also keeps a card view's corner radius and
 * padding in step with its background. Static helpers cover completion actions, media URIs, app-op
 * permission checks, subscription failure events and bit masking. The companion holds one shared
 * instance for each kind from 3 to 11. Any kind outside 4 to 10, including 3 and 11, falls through
 * to the default reader in get().
 */
package app.analytics

import account.GraphException
import account.ProfileManager
import android.app.AppOpsManager
import android.content.Context
import android.net.Uri
import android.os.Binder
import android.os.Build
import androidx.cardview.widget.CardView
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.measurement.ConfigHolder
import app.measurement.FlagSupplierInterface
import app.measurement.ValueProvider
import app.runner.PackageNames
import bits.BitLayout
import card.CardBackground
import card.CardShadowMath
import card.CardViewDelegate
import com.facebook.Profile
import com.google.android.gms.internal.measurement.U5_2
import com.google.android.gms.internal.measurement.X5_2
import com.google.android.gms.internal.measurement.a6_2
import com.google.android.gms.internal.measurement.b6
import com.google.android.gms.internal.measurement.g6_2
import com.google.android.gms.internal.measurement.h6_2
import com.google.android.gms.internal.measurement.j5_2
import flow.Collector
import graph.MediaFileHelper
import io.sentry.android.core.S_2
import org.json.JSONObject
import pipeline.Pipeline
import kotlin.math.ceil

class MultiValueCallback(@JvmField val kind: Int) : FlagSupplierInterface, ValueProvider, MediaFileHelper.RequestCallback {

    override fun onProfileLoaded(profileJson: JSONObject?) {
        val id = profileJson?.optString("id")
        if (profileJson == null || id == null) {
            S_2.d("Profile", "No user ID returned on Me request")
            return
        }

        val firstName: String? = profileJson.optString("first_name")
        val middleName: String? = profileJson.optString("middle_name")
        val lastName: String? = profileJson.optString("last_name")
        val name: String? = profileJson.optString("name")
        val linkUri: Uri? = profileJson.optString("link").let { if (it != null) Uri.parse(it) else null }
        // The two-argument optString lets a missing picture stay null, whereas the one-argument
        // calls above yield empty strings for missing keys.
        val pictureUri: String? = profileJson.optString("profile_picture", null)

        val profile = Profile(
            id, firstName, middleName, lastName, name, linkUri,
            if (pictureUri != null) Uri.parse(pictureUri) else null
        )
        ProfileManager.getInstance().setCurrentProfile(profile, true)
    }

    override fun onProfileError(error: GraphException) {
        S_2.b("Profile", "Got unexpected exception: $error")
    }

    // The value returned depends on which shared instance this is.
    override fun get(): Any? {
        // Kind 4 and the default branch cast a nested field to a concrete type before reading it,
        // so a different runtime type there throws ClassCastException. Kind 9 converts its result
        // with toInt().
        when (kind) {
            4 -> {
                val holder = ConfigHolder.flags
                return (g6_2.e.d.d as h6_2).a()
            }
            5 -> {
                val holder = ConfigHolder.flags
                return j5_2.e.get().K()
            }
            6 -> {
                val holder = ConfigHolder.flags
                return j5_2.e.get().x()
            }
            7 -> {
                val holder = ConfigHolder.flags
                return U5_2.e.get().h()
            }
            8 -> {
                val holder = ConfigHolder.flags
                return j5_2.e.get().V()
            }
            9 -> {
                val holder = ConfigHolder.flags
                return j5_2.e.get().X().toInt()
            }
            10 -> {
                val holder = ConfigHolder.flags
                return X5_2.e.get().b()
            }
            else -> {
                return (a6_2.e.d.d as b6).a()
            }
        }
    }

    /**
     * Returns null whatever the key or default, so callers get no default from this provider.
     */
    override fun getDefaultValue(key: String?, defaultValue: String?): String? {
        return null
    }

    /**
     * The radius and the view's compat-padding and corner-overlap settings are written into the
     * background only when one of them differs. Bounds are then recomputed before the redraw, so
     * the redraw uses the new geometry. Padding is refreshed in every case, because the insets
     * depend on these same values.
     */
    fun updateRadius(cardView: CardViewDelegate, radius: Float) {
        val backend = getCardBackground(cardView)
        val cardViewWrapper = cardView as CardView.a
        val useCompatPadding = cardViewWrapper.`this$0`.useCompatPadding
        val preventCornerOverlap = cardViewWrapper.`this$0`.preventCornerOverlap
        if (radius != backend.radius || backend.useCompatPadding != useCompatPadding || backend.preventCornerOverlap != preventCornerOverlap) {
            backend.radius = radius
            backend.useCompatPadding = useCompatPadding
            backend.preventCornerOverlap = preventCornerOverlap
            backend.updateBounds(null)
            backend.invalidateSelf()
        }
        updatePadding(cardView)
    }

    fun updatePadding(cardViewDelegate: CardViewDelegate) {
        val cardViewWrapper = cardViewDelegate as CardView.a
        // Without compat padding the insets are zero. Otherwise they come from the background's
        // radius and shadow size, rounded up with ceil, so a computed 3.2 px inset becomes 4 px.
        // Left equals right and top equals bottom.
        if (!cardViewWrapper.`this$0`.useCompatPadding) {
            cardViewWrapper.a(0, 0, 0, 0)
            return
        }
        val resolvedRadius = getCardBackground(cardViewDelegate).radius
        val shadow = getCardBackground(cardViewDelegate).shadowSize
        val view = cardViewWrapper.`this$0`
        val hInset = ceil(CardShadowMath.horizontalPadding(resolvedRadius, shadow, view.preventCornerOverlap)).toInt()
        val vInset = ceil(CardShadowMath.verticalPadding(resolvedRadius, shadow, view.preventCornerOverlap)).toInt()
        cardViewWrapper.a(hInset, vInset, hInset, vInset)
    }

    companion object {
        @JvmField
        val booleanSupplier: MultiValueCallback = MultiValueCallback(3)
        @JvmField
        val listSupplier: MultiValueCallback = MultiValueCallback(4)
        @JvmField
        val stringSupplier: MultiValueCallback = MultiValueCallback(5)
        @JvmField
        val longSupplier: MultiValueCallback = MultiValueCallback(6)
        @JvmField
        val configSupplier: MultiValueCallback = MultiValueCallback(7)
        @JvmField
        val intSupplier: MultiValueCallback = MultiValueCallback(8)
        @JvmField
        val durationSupplier: MultiValueCallback = MultiValueCallback(9)
        @JvmField
        val labelSupplier: MultiValueCallback = MultiValueCallback(10)
        @JvmField
        val countSupplier: MultiValueCallback = MultiValueCallback(11)

        // Runs the completion action; a failure keeps the original cause as suppressed.
        @JvmStatic
        suspend fun invokeSuspend(target: Collector, fallback: Pipeline.CompletionAction, error: Throwable?) {
            try {
                fallback.onCompletion(target, error)
            } catch (e: Throwable) {
                // The check error != e avoids adding an exception as suppressed to itself, which
                // addSuppressed rejects with IllegalArgumentException.
                if (error != null && error != e) {
                    e.addSuppressed(error)
                }
                throw e
            }
        }

        @JvmStatic
        fun isMediaContentUri(uri: Uri?): Boolean {
            return uri != null && uri.scheme == "content" && uri.authority == "media"
        }

        // Returns 0 when granted, -1 when the permission is denied, -2 when the app op is denied.
        @JvmStatic
        fun checkAppOpPermission(context: Context, permission: String): Int {
            val pid = android.os.Process.myPid()
            val uid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // -1 is PERMISSION_DENIED from checkPermission, and it is returned before any app op
            // is consulted.
            if (context.checkPermission(permission, pid, uid) == -1) return -1

            // A permission with no matching app op counts as granted once the runtime check above
            // has passed.
            val op = AppOpsManager.permissionToOp(permission) ?: return 0

            // The package name is only looked up by uid when the context reports none; in that
            // case the first package sharing the uid is used. A uid with no packages counts as a
            // denied permission.
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.size <= 0) return -1
                packageName = packages[0]
            }

            val isCurrentUid = android.os.Process.myUid() == uid && context.packageName == packageName
            // Another package and pre-29 devices read the mode with noteProxyOpNoThrow. On API 29
            // and later for this package, the calling uid is checked first. Only if that gives 0
            // (MODE_ALLOWED) is a second check made for this uid, using the package name from
            // PackageNames. A missing AppOpsManager is treated as mode 1 (MODE_IGNORED).
            val mode = if (!isCurrentUid) {
                val appOps = context.getSystemService(AppOpsManager::class.java)
                val result = appOps!!.noteProxyOpNoThrow(op, packageName)
                result
            } else if (Build.VERSION.SDK_INT >= 29) {
                val appOps = context.getSystemService(AppOpsManager::class.java)
                val firstCheck: Int = if (appOps == null) {
                    1
                } else {
                    appOps.checkOpNoThrow(op, Binder.getCallingUid(), packageName)
                }
                if (firstCheck == 0) {
                    val legacyPackage = PackageNames.opPackageName(context)
                    val secondCheck = appOps?.checkOpNoThrow(op, uid, legacyPackage)
                    secondCheck ?: 1
                } else {
                    firstCheck
                }
            } else {
                val appOps = context.getSystemService(AppOpsManager::class.java)
                val result = appOps!!.noteProxyOpNoThrow(op, packageName)
                result
            }

            // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, maps to -2.
            return if (mode != 0) -2 else 0
        }

        /**
         * Exposure event for the failure dialog. It and the click loggers below use
         * isFromOfferPage to choose offer_page or subscription_page as previous_source.
         */
        @JvmStatic
        fun logFailDialogExpose(isFromOfferPage: Boolean) {
            val previousSource = if (isFromOfferPage) "offer_page" else "subscription_page"
            val pairs = arrayOf("previous_source" to previousSource)
            EventLogger.trackEvent(Breadcrumb("subscription_faileddialog_expose_app", pairs, true, false))
        }

        /**
         * The retry, contact-support and cancel loggers send one shared event name and differ only
         * in button_name.
         */
        @JvmStatic
        fun logRetryClick(isFromOfferPage: Boolean) {
            val previousSource = if (isFromOfferPage) "offer_page" else "subscription_page"
            val pairs = arrayOf("previous_source" to previousSource, "button_name" to "retry_subscription")
            EventLogger.trackEvent(Breadcrumb("subscription_faileddialog_click_app", pairs, true, false))
        }

        @JvmStatic
        fun logContactSupportClick(isFromOfferPage: Boolean) {
            val previousSource = if (isFromOfferPage) "offer_page" else "subscription_page"
            val pairs = arrayOf("previous_source" to previousSource, "button_name" to "contact_support")
            EventLogger.trackEvent(Breadcrumb("subscription_faileddialog_click_app", pairs, true, false))
        }

        @JvmStatic
        fun logCancelClick(isFromOfferPage: Boolean) {
            val previousSource = if (isFromOfferPage) "offer_page" else "subscription_page"
            val pairs = arrayOf("previous_source" to previousSource, "button_name" to "cancel_subscription")
            EventLogger.trackEvent(Breadcrumb("subscription_faileddialog_click_app", pairs, true, false))
        }

        @JvmStatic
        fun getCardBackground(cardView: CardViewDelegate): CardBackground {
            return (cardView as CardView.a).a as CardBackground
        }

        // Adds the masked bits, shifted by the configured amount, to the base value.
        @JvmStatic
        fun shiftMask(value: Long, mask: Long): Long {
            // The shift distance is BitLayout.shift minus one. For example, with shift 4 and base
            // 0, a value of 0b1011 and a mask of 0b0011 give 0b11 shl 3 = 24. Bits pushed past bit
            // 63 are lost, and the addition can wrap.
            return BitLayout.base + ((value and mask) shl (BitLayout.shift - 1))
        }
    }
}
