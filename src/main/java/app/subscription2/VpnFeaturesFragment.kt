/*
 * Styles the feature list screen once per view creation, reading AppPreferences and DeviceUtils
 * only at that moment. It sizes the five labels and their left icons for tablet or phone, and
 * swaps their text when game mode is on. It then sets the container's top margin and scale, picks
 * the arrow and icon drawables by layout direction, and paints gradient text colors on the titles
 * and labels. Nothing is observed afterwards, so a preference change shows only after the view is
 * recreated.
 */
package app.subscription2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.boost.core2.DeviceUtils
import app.network2.AppPreferences
import app.ui.binding.DetailListBinding
import app.ui.text.CoroutineLauncher
import app.ui.text.setGradientColorStops
import com.jalvevio.R

class VpnFeaturesFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, which onViewCreated relies on running first. It is never cleared,
     * so it keeps the last inflated view.
     */
    private lateinit var binding: DetailListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater, not the inflater parameter. The root is
        // not attached here because the fragment manager adds the returned view.
        binding = DetailListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isGameMode = AppPreferences.isGameMode()
        val isTablet = DeviceUtils.isLargeScreen(binding.root.context)

        // The same size goes to all five labels: 20f on large screens and 16f otherwise.
        val textSize = if (isTablet) 20f else 16f
        val iconSize = DeviceUtils.dpToPx(binding.root.context, if (isTablet) 27f else 20f)

        val isRtl = binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Either the root view or the resource configuration reporting RTL is enough to use the
        // mirrored drawables below.
        val isRtlLayout = isRtl || resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

        // 1. 设置文案字号
        binding.labelFive.setTextSize(textSize)
        binding.labelFour.setTextSize(textSize)
        binding.labelTwo.setTextSize(textSize)
        binding.labelThree.setTextSize(textSize)
        binding.labelOne.setTextSize(textSize)

        binding.labelFive.setLeftIconSize(iconSize, iconSize)
        binding.labelFour.setLeftIconSize(iconSize, iconSize)
        binding.labelTwo.setLeftIconSize(iconSize, iconSize)
        // This visibility only applies outside game mode, because the game-mode branch below
        // forces labelTwo visible whatever isFeatureEnabled returns.
        binding.labelTwo.isVisible = AppPreferences.isFeatureEnabled()
        binding.labelThree.setLeftIconSize(iconSize, iconSize)
        binding.labelOne.setLeftIconSize(iconSize, iconSize)

        // Outside game mode the labels keep whatever text the layout gives them.
        if (isGameMode) {
            binding.labelTwo.isVisible = true

            // 2. 更新文本内容
            binding.labelFive.setText(R.string.new_vpn_desc13)
            binding.labelFour.setText(R.string.new_vpn_desc11)
            binding.labelTwo.setText(R.string.scene9_5)
            binding.labelThree.setText(R.string.new_vpn_desc14)
            binding.labelOne.setText(R.string.new_vpn_desc12)
        }

        // 3. 调整 container 上间距
        (binding.container.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Applied only when the layout params are MarginLayoutParams; otherwise the margin
            // step is skipped without error.
            topMargin = DeviceUtils.dpToPx(binding.root.context, if (isTablet) 30f else 22f)
        }

        if (isTablet)  {
            // View scaling is visual only, so the container still measures and lays out at its
            // unscaled size.
            binding.container.scaleX = 1.33f
            binding.container.scaleY = 1.33f
        }

        // 根据RTL设置箭头和图标方向
        if (isRtlLayout) {
            // RTL swaps the two drawables between arrow and icon, so each image view shows the
            // other's resource.
            binding.arrow.setImageResource(R.drawable.vpn_ar)
            binding.icon.setImageResource(R.drawable.vpn_ic)
        } else {
            binding.arrow.setImageResource(R.drawable.vpn_ic)
            binding.icon.setImageResource(R.drawable.vpn_ar)
        }

        // 2. 渐变 #FFFFFF, #FFFFFF, #99FFFFFF
        // 渐变中间停止点在 0.5
        val gradientColors = intArrayOf(
            "#FFFFFF".toColorInt(),
            "#FFFFFF".toColorInt(),
            "#99FFFFFF".toColorInt()
        )
        // There must be one stop per color, so three stops here; white fills the first half and
        // fades toward the partly transparent end.
        val gradientStops = floatArrayOf(0.0f, 0.5f, 1.0f)

        binding.titleText.setGradientColorStops(gradientColors, gradientStops)
        binding.label.setGradientColorStops(gradientColors, gradientStops)
        // 1. 5行文本：渐变 #B3FFFFFF, #FFFFFF, #FFFFFF, #B3FFFFFF
        // 设置四个点，将文本均分为三段
        val colors = intArrayOf(
            "#B3FFFFFF".toColorInt(),
            "#FFFFFF".toColorInt(),
            "#FFFFFF".toColorInt(),
            "#B3FFFFFF".toColorInt()
        )
        // Four stops for four colors split the text into thirds, fading in at the start and out at
        // the end.
        val stops = floatArrayOf(0.0f, 0.33f, 0.66f, 1.0f)

        binding.labelFive.setGradientColorStops(colors, stops)
        binding.labelFour.setGradientColorStops(colors, stops)
        binding.labelThree.setGradientColorStops(colors, stops)
        // labelTwo gets the gradient even when it is hidden.
        binding.labelTwo.setGradientColorStops(colors, stops)
        binding.labelOne.setGradientColorStops(colors, stops)

    }
}
