/*
 * Hosts the guide steps. It inflates a layout with a progress bar and a container, fixes their
 * widths on large screens, and puts the first, non-app-mode GuideStepFragment into the container.
 * Child fragments reach back through binding to move the progress bar and to replace themselves in
 * the container.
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

class GuideStepHostFragment : BaseFragment() {

    /**
     * Public so child fragments can reach progressView; set in onCreateView and null after
     * onDestroyView.
     */
    var binding: GuideProgressBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = GuideProgressBinding.inflate(inflater, container)
        if (DeviceUtils.isLargeScreen(context)) {
            // fixed widths for the container and the progress view on large screens
            binding!!.fragmentContainer.layoutParams.width = DeviceUtils.dpToPx(context, 600f)
            val param = binding!!.progressView.layoutParams as LinearLayout.LayoutParams
            param.width = DeviceUtils.dpToPx(context, 562f)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedInstanceState is null only on first creation; after recreation the child fragment
        // manager restores the current step fragment itself.
        if (activity != null && !requireActivity().isFinishing && savedInstanceState == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragmentContainer, GuideStepFragment(false), null)
            transaction.commit()
        }
    }
}
