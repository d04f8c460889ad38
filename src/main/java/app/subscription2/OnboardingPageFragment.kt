/*
 * Shows one onboarding page in a status card layout, picking the texts and icon from an integer
 * page argument. Page 1 shows the privacy-policy page, whose subtitle changes when game mode is
 * on; any other value shows the first page.
 */
package app.subscription2

import com.jalvevio.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.boost.core2.DeviceUtils
import app.network2.AppPreferences
import app.ui.binding.StatusCardBinding

class OnboardingPageFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws.
     */
    private lateinit var binding: StatusCardBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StatusCardBinding.inflate(layoutInflater, container, false)
        // On large screens the whole card is scaled up by a third in both directions instead of
        // being laid out larger.
        if (DeviceUtils.isLargeScreen(binding.root.context)) {
            binding.clipLayout.scaleX = 1.33f
            binding.clipLayout.scaleY = 1.33f
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null arguments give null and a missing key gives 0, so both fall through to the else
        // branch.
        when (arguments?.getInt(ARG_PAGE)) {
            1 -> {
                binding.subtitleText.setText(R.string.onboarding_title2)
                binding.icon.setImageResource(R.drawable.ic_privacy_policy)
                binding.titleText.setText(R.string.onboarding_title_2)
                binding.valueText.setText(
                    if (AppPreferences.isGameMode()) {
                        R.string.onboarding_subtitle_2_game
                    } else {
                        R.string.onboarding_subtitle_2
                    }
                )
            }

            else -> {
                binding.subtitleText.setText(R.string.onboarding_title1)
                binding.icon.setImageResource(R.drawable.ic_page)
                binding.titleText.setText(R.string.onboarding_title_1)
                binding.valueText.setText(R.string.onboarding_subtitle_1)
            }
        }
    }

    companion object {
        /**
         * No code in this class writes this key, so callers must put the page index into the
         * arguments under it.
         */
        private const val ARG_PAGE = "arg_page"
    }
}
