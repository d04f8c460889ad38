/*
 * Builds the guide screen and sends the user on to MainActivity. onCreateView inflates the layout,
 * checks that every required child view exists, and wraps four of them in a ScrollFormBinding; on
 * large screens the scroll view wraps its content. onViewCreated wires the action button, renders
 * the HTML title with clickable links and logs a page-exposure event. The binding exists only
 * between onCreateView and onDestroyView, and onViewCreated relies on it being set.
 */
package app.subscription2

import androidx.viewbinding.ViewBindings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.analytics.GuidePageExposeEvent
import app.analytics2.EventLogger
import app.boost.core2.DeviceUtils
import app.analytics.GuideButtonClickEvent
import app.network2.LocalStore
import app.ui.text.ActivityLauncher
import com.jalvevio.activity.GuideActivity
import com.jalvevio.activity.MainActivity
import android.content.Intent
import android.net.Uri
import app.ui.binding.ScrollFormBinding
import app.ui.text.setHtmlWithLinks
import app.ui.text.setOnClickHandler
import app.base.BaseFragment
import com.jalvevio.R
import com.jalvevio.widget.CustomClipConstraintLayout

class GuideFragment : BaseFragment() {

    var binding: ScrollFormBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated without attaching it. Each required child is looked up by id, and
        // a missing one throws through throwMissingId, so a layout lacking any of these ids fails
        // here rather than later.
        val view = inflater.inflate(R.layout.guide_panel, container, false)
        val idTitle = R.id.title_text
        val textTitle = ViewBindings.findChildViewById<View>(view, idTitle) as TextView?
            ?: return throwMissingId(view, idTitle)
        val idButton = R.id.action_button
        val buttonTop = ViewBindings.findChildViewById<View>(view, idButton) as Button?
            ?: return throwMissingId(view, idButton)
        val idRoot = R.id.clip_layout
        // clip_layout, icon_image, rating_stars, vpn_logo and vpn_status are only checked for
        // presence (most also by type cast). They are not kept in the binding.
        ViewBindings.findChildViewById<View>(view, idRoot)
            ?: return throwMissingId(view, idRoot)
        val idIcon = R.id.icon_image
        ViewBindings.findChildViewById<View>(view, idIcon) as ImageView?
            ?: return throwMissingId(view, idIcon)
        val idScroll = R.id.scroll_view
        val scroll = ViewBindings.findChildViewById<View>(view, idScroll) as ScrollView?
            ?: return throwMissingId(view, idScroll)
        val idStar = R.id.rating_stars
        ViewBindings.findChildViewById<View>(view, idStar) as TextView?
            ?: return throwMissingId(view, idStar)
        val idLogo = R.id.vpn_logo
        ViewBindings.findChildViewById<View>(view, idLogo) as TextView?
            ?: return throwMissingId(view, idLogo)
        val idStatus = R.id.vpn_status
        ViewBindings.findChildViewById<View>(view, idStatus) as TextView?
            ?: return throwMissingId(view, idStatus)
        // The cast requires the inflated root to be a CustomClipConstraintLayout; any other root
        // type throws ClassCastException.
        binding = ScrollFormBinding(
            view as CustomClipConstraintLayout,
            textTitle,
            buttonTop,
            scroll,
        )
        // On large screens the scroll view's height changes to WRAP_CONTENT, so it sizes to its
        // content instead of the layout's height.
        if (DeviceUtils.isLargeScreen(context)) {
            val sv = binding!!.scrollView
            sv.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references once the view is gone. Code that runs
        // after this point must not use binding!!.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips all setup when the fragment is detached or the activity is finishing, so no
        // listeners are set and no exposure event is logged.
        if (activity == null || requireActivity().isFinishing) return

        binding!!.root.setOnApplyWindowInsetsListener(SystemBarsPaddingListener())

        val b = binding!!
        b.actionButton.setOnClickHandler {
            // Records that the guide has been shown before leaving the screen, so the flag is
            // written even though this activity finishes right after.
            LocalStore.kvStore.putBoolean("guide_page_displayed", true).commit()
            // Disabling the button blocks a second tap from starting MainActivity twice.
            b.actionButton.isEnabled = false
            EventLogger.trackEvent(GuideButtonClickEvent("vpn_configure", 6, "permit", "Start Using NovaLink"))
            (activity as GuideActivity).let { a ->
                val intent = Intent(a, MainActivity::class.java)
                intent.putExtra("arg_first_open_app", true)
                // Forwards a deep link: when GuideActivity was opened with ACTION_VIEW,
                // MainActivity gets the same action and data. The LAUNCHER category is carried
                // over the same way.
                if (a.intent.action == "android.intent.action.VIEW") {
                    intent.action = a.intent.action
                    intent.data = a.intent.data
                }
                if (a.intent.hasCategory("android.intent.category.LAUNCHER")) {
                    intent.addCategory("android.intent.category.LAUNCHER")
                }
                // The host is cast to GuideActivity above, so a tap in any other host activity
                // throws ClassCastException.
                ActivityLauncher.start(a, intent)
                // GuideActivity finishes right after starting MainActivity, and the transition
                // override is applied after the finish.
                a.finish()
                a.overridePendingTransition(2130772022, 2130772025)
            }
        }

        val textColor = Color.parseColor("#22E569")
        // The pressed-link color is the normal green with an alpha of 0x99.
        val linkColor = Color.parseColor("#9922E569")
        // The two strings are joined with an HTML <br> because the title is rendered as HTML, not
        // as plain text.
        val title = getString(R.string.configure_your_vpn) + "<br>" +
            getString(R.string.check_your_network_connection)

        // Tapped links open through an ACTION_VIEW intent started from the title view's own
        // context.
        b.titleText.setHtmlWithLinks(
            html = title,
            normalColor = textColor,
            pressedColor = linkColor,
            onLinkClick = { _, url -> ActivityLauncher.start(b.titleText.context, Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
        )
        // A transparent highlight hides the default tint drawn behind a link while it is pressed.
        b.titleText.highlightColor = Color.TRANSPARENT

        // The exposure event is logged once per onViewCreated, so a recreated view logs it again.
        EventLogger.trackEvent(
            GuidePageExposeEvent(
                6,
                "vpn_configure",
            ),
        )
    }

    /**
     * Returning Nothing lets this be used after ?: in onCreateView; the message names the resource
     * via getResourceName.
     */
    private fun throwMissingId(view: View, id: Int): Nothing {
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
