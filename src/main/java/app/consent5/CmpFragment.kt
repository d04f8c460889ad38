/*
 * Fragment that shows the consent web view, held in the public webView field, inside a full-size
 * FrameLayout styled from CmpUIConfig. onCreateView detaches the web view from any earlier parent
 * before adding it, and onDestroyView detaches it again, so the same instance can be shown again
 * when the view is recreated. Transition animations come from the enter and exit attributes of
 * CmpUIConfig's window animation style. The remaining overrides call super and then forward the
 * lifecycle event to FragmentTrackHelper.
 */
package app.consent5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import net.consentmanager.sdk.consentlayer.model.CmpUIConfig
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpWebView

class CmpFragment : Fragment() {
    var webView: CmpWebView? = null
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val context = context
        // Without a context no style can be read, so the default animation from super is used.
        if (context != null) {
            val uiConfig = CmpUIConfig
            val attrs = intArrayOf(android.R.attr.windowEnterAnimation)
            context.obtainStyledAttributes(uiConfig.windowAnimations, attrs)
                .run {
                    // getResourceId falls back to 0 when the style lacks the attribute, and each
                    // TypedArray is recycled before the next style lookup.
                    val resourceId = getResourceId(0, 0)
                    recycle()
                    val attrsExit = intArrayOf(android.R.attr.windowExitAnimation)
                    context.obtainStyledAttributes(uiConfig.windowAnimations, attrsExit)
                        .run {
                            val exitResourceId = getResourceId(0, 0)
                            recycle()
                            // This return leaves onCreateAnimation itself, not just the run block,
                            // so the call to super below is reached only when context is null.
                            return if (enter) AnimationUtils.loadAnimation(context, resourceId)
                            else AnimationUtils.loadAnimation(context, exitResourceId)
                        }
                }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView?.run {
            // A view can have only one parent, so the kept web view is removed from a parent left
            // over from an earlier view before it is added below.
            if (parent != null) (parent as ViewGroup).removeView(webView)
        }
        val frameLayout = FrameLayout(requireContext())
        frameLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        webView?.run {
            frameLayout.addView(this)
        }
        CmpUIConfig.run {
            val drawable = backgroundDrawable
            if (drawable != null) {
                frameLayout.background = drawable
            }
            frameLayout.isFocusable = isFocusable
            // A clickable frame consumes touches, so when outside touches are not allowed they
            // stop here instead of reaching the views behind the fragment.
            frameLayout.isClickable = !isOutsideTouchable
        }
        return frameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here lets the next onCreateView add the same web view again.
        webView?.run {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
