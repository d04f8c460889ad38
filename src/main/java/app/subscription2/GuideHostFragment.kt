/*
 * Hosts the guide flow: it inflates a GuideProgressBinding, narrows the fragment container and
 * progress view on large screens, and sets the progress view to two segments. Once the view
 * exists, it places GuideFragmentGameContent(0) into the child container, but only on a fresh
 * start.
 */
package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.boost.core2.DeviceUtils
import app.ui.binding.GuideProgressBinding
import app.base.BaseFragment
import com.jalvevio.R

class GuideHostFragment : BaseFragment() {

    var binding: GuideProgressBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = GuideProgressBinding.inflate(inflater, container)
        // On large screens the container is 600dp wide and the progress view 562dp. The cast
        // requires the progress view's parent to supply LinearLayout.LayoutParams.
        if (DeviceUtils.isLargeScreen(context)) {
            val ctx = context
            binding!!.fragmentContainer.layoutParams.width =
                DeviceUtils.dpToPx(ctx, 600f)
            val pbLp =
                binding!!.progressView.layoutParams as LinearLayout.LayoutParams
            val ctx2 = context
            pbLp.width = DeviceUtils.dpToPx(ctx2, 562f)
        }
        val pv = binding!!.progressView
        // Two segments, each with a duration value of 16; invalidate() redraws the view with the
        // new settings.
        pv.segmentCount = 2
        pv.segmentDurations = intArrayOf(16, 16)
        pv.invalidate()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity == null || requireActivity().isFinishing) return
        // After recreation, the child fragment manager restores the earlier child itself, and
        // replacing it again would throw that restored state away.
        if (savedInstanceState != null) return

        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.fragment_container, GuideFragmentGameContent(0), null)
        ft.commit()
    }
}
