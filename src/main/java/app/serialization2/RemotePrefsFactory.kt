/*
 * Function0 that runs one of several small actions picked by the branch number, with arg as the
 * object the chosen action works on. Branch 0 is the lazy initializer PolymorphicSerializer hands
 * to lazy(); it builds an OPEN polymorphic descriptor whose elements come from PositiveAction
 * branch 0. The other branches finish activities, toggle flags or views, read certificates or
 * preferences, or create a dialog. A branch paired with the wrong arg type throws
 * ClassCastException when invoked.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serialization2

import app.boost.core2.AppContext
import app.games.list.LocationGroupAdapter
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.compactArray
import app.subscription2.SearchTargetAppFragment
import com.jalvevio.R
import com.jalvevio.activity.AddWebsiteActivity
import com.jalvevio.activity.GuideActivity
import com.jalvevio.activity.MainActivity
import com.jalvevio.dialog.ConfirmDialogFragment
import com.jalvevio.fragment.AppModeConfigEntranceFragment
import com.jalvevio.fragment.NoticeBannerFragment
import com.jalvevio.web.WebViewActivity
import java.security.cert.X509Certificate
import okhttp3.Handshake
import android.content.Context
import android.view.View

internal class RemotePrefsFactory(
    private val branch: Int,
    private val arg: Any?,
) : Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // The value returned is the branch's last expression: a descriptor, list, array,
        // preferences object, dialog or Unit.
        return when (branch) {
            0 -> {
                val serializer = arg as PolymorphicSerializer<*>
                // The builder cast turns PositiveAction's (Any?) -> Any? into a receiver lambda,
                // and it receives the ClassSerialDescriptorBuilder as its argument.
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = PositiveAction(0, serializer) as ClassSerialDescriptorBuilder.() -> Unit
                ).withContext(serializer.baseClass)
            }
            1 -> {
                (arg as WebViewActivity).finish()
            }
            // A missing generated serializer gives a null list, and compactArray is still called
            // on that nullable result.
            2 -> {
                (arg as PluginGeneratedSerialDescriptor).generatedSerializer?.typeParametersSerializers()
                    ?.map(KSerializer<*>::descriptor).compactArray()
            }
            3 -> {
                (arg as AddWebsiteActivity).finish()
            }
            4 -> {
                (arg as GuideActivity).skipVisible = true
            }
            5 -> {
                (arg as MainActivity).popupShowing = true
            }
            6 -> {
                (arg as LocationGroupAdapter.GroupViewHolder).binding.run {
                    divider.visibility = View.GONE
                    recycler.visibility = View.GONE
                }
            }
            // Each certificate is cast, so any certificate that is not X509 throws
            // ClassCastException.
            7 -> {
                (arg as Handshake).peerCertificates.map { it as X509Certificate }
            }
            8 -> {
                // arg is the preferences file name, opened in private mode from the app context.
                AppContext.getContext2().getSharedPreferences(
                    arg as String,
                    Context.MODE_PRIVATE
                )
            }
            9 -> {
                (arg as AppModeConfigEntranceFragment).showTipsIfEligible()
            }
            10 -> {
                (arg as NoticeBannerFragment).binding.marqueeBannerContainer.visibility = View.GONE
            }
            else -> {
                // Every branch number outside 0–10 ends up here, so arg must be a
                // SearchTargetAppFragment.
                val mainActivity = arg as SearchTargetAppFragment
                // Only creates the dialog and returns it; showing it is left to the caller.
                ConfirmDialogFragment.create(
                    title = mainActivity.getString(R.string.apply),
                    content = mainActivity.getString(R.string.drainage_desc),
                    positive = mainActivity.getString(R.string.got_it),
                    negation = null
                )
            }
        }
    }
}
