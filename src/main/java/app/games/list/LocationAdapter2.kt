/*
 * Binds proxy location rows. Each row shows its selection state, an optional free label, up to
 * three tags, a name, an icon, a ping-state animation and rounded outer corners, and it reports
 * taps through onLocationClick. Flags passed at construction, plus the mutable showCountryOnly,
 * decide which parts appear. updatePingResult writes new speed-test states into the current items
 * and redraws only the rows that match. ExpandableLocationAdapter reads this adapter's itemCount
 * to decide whether its single row exists.
 */
package app.games.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.boost.core2.DeviceUtils
import com.bumptech.glide.request.RequestOptions
import app.network2.AppPreferences
import app.network2.FloatHolder
import app.network2.DateUtils
import app.ui.binding.ProfileDetailBinding
import app.ui.text.setOnClickHandler
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.jalvenex.model.PingResult
import com.jalvevio.R
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.SpeedTest
import subscription.UserSession

class LocationAdapter2(
    val showFreeBadge: Boolean,
    val allowFreeUser: Boolean,
    val showRegionName: Boolean,
    onLocationClick: (ProxyLine) -> Unit,
    val speedTestOptions: FloatHolder?
) : ListAdapter<ProxyLine, LocationAdapter2.LocationViewHolder>(ProxyLineDiffCallback()) {
    var showCountryOnly = false
    /**
     * It can be replaced at any time. Each row captures the value current when it was bound, so a
     * new handler reaches only rows bound afterwards.
     */
    var onLocationClick: (ProxyLine) -> Unit = onLocationClick

    /**
     * Does nothing when no VPN config is stored. Every row whose speed test has the same ip and
     * port is updated, so one result can change several rows. The state is written into the item
     * object itself rather than through submitList, so each match gets its own notifyItemChanged.
     */
    fun updatePingResult(pingResult: PingResult) {
        val vpnConfig = AppPreferences.getVpnConfig()
        if (vpnConfig != null) {
            val list = currentList
            for (i in list.indices) {
                val proxyLine = list[i]
                if (proxyLine.speedTest.ip == pingResult.ip && proxyLine.speedTest.port == pingResult.port) {
                    proxyLine.speedTest.state =
                        SpeedTest.computeState(pingResult, vpnConfig)
                    notifyItemChanged(i)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ProfileDetailBinding.inflate(inflater, parent, false)
        return LocationViewHolder(binding, this, this.speedTestOptions)
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val showFreeBadge = this.showFreeBadge
        val allowFreeUser = this.allowFreeUser
        val showRegionName = this.showRegionName
        val showCountryOnly = this.showCountryOnly
        val proxyLine = getItem(position)
        val onLocationClick = this.onLocationClick
        // getInstance lazily creates the shared session before it is read
        val isSubscribed = UserSession.getInstance().isVip()
        // The label shows only for subscribed users, and only when the badge is off or free users
        // are allowed. For example, showFreeBadge true with allowFreeUser false hides it even for
        // subscribers.
        val isFree = !showFreeBadge || allowFreeUser
        val showFreeView = isSubscribed && isFree
        val binding = holder.binding
        binding.container.setSelected(proxyLine.isSelect)
        val liteLabel = binding.titleText
        val liteLabelVisibility = if (showFreeView) View.VISIBLE else View.GONE
        liteLabel.setVisibility(liteLabelVisibility)
        if (showFreeView) {
            // Limited-free lines get a text and their own background; other lines get an empty
            // label with the shape_pro background.
            val labelText = if (proxyLine.limitedFree) {
                binding.root.context.getString(R.string.tip_limited_time_free)
            } else {
                ""
            }
            liteLabel.setText(labelText)
            val drawableRes = if (proxyLine.limitedFree) {
                R.drawable.shape_radius_2_40be8c
            } else {
                R.drawable.shape_pro
            }
            liteLabel.setBackgroundResource(drawableRes)
        }

        val tags = proxyLine.tag
        // Country-only mode hides tags even when the line has some; a null tag list counts as
        // empty.
        val showTags = if (showCountryOnly) {
            false
        } else {
            tags.let { it?.size ?: 0 } > 0
        }
        val tagsContainer = binding.linearContainer
        tagsContainer.setVisibility(if (showTags) View.VISIBLE else View.GONE)
        // Rows with tags are taller
        val minHeightDp = if (showTags) {
            52.0f
        } else {
            44.0f
        }
        val context = binding.root.context
        val minHeight = DeviceUtils.dpToPx(context, minHeightDp)
        val containerDimension = binding.container
        containerDimension.setMinHeight(minHeight)
        if (showTags) {
            tags?.let {
                val divider2Visible: Int
                val divider3Visibility: String?
                var ip: String? = null
                // Tags fill textTwo, textThree and textFour in order. A missing or blank tag hides
                // its text, and for the second and third tags it also hides the divider before it.
                // For example, ["A", " "] shows only textTwo, with "A".
                if (it.isNotEmpty()) {
                    ip = it[0]
                }
                val textTwo = binding.textTwo
                divider2Visible = if (ip != null && !ip.isBlank()) View.VISIBLE else View.GONE
                textTwo.setVisibility(divider2Visible)
                binding.textTwo.setText(ip ?: "")
                divider3Visibility = if (it.size >= 2) it[1] else null
                val dividerTwo = binding.dividerTwo
                dividerTwo.setVisibility(if (divider3Visibility != null && !divider3Visibility.isBlank()) View.VISIBLE else View.GONE)
                val textThree = binding.textThree
                textThree.setVisibility(if (divider3Visibility != null && !divider3Visibility.isBlank()) View.VISIBLE else View.GONE)
                binding.textThree.setText(divider3Visibility ?: "")
                val dividerThree = if (it.size >= 3) it[2] else null
                val divider3 = binding.dividerThree
                divider3.setVisibility(if (dividerThree != null && !dividerThree.isBlank()) View.VISIBLE else View.GONE)
                val textFour = binding.textFour
                textFour.setVisibility(if (dividerThree != null && !dividerThree.isBlank()) View.VISIBLE else View.GONE)
                binding.textFour.setText(dividerThree ?: "")
            }
        }
        val linesName: String?
        if (showRegionName) {
            binding.subtitleText.setText(proxyLine.collectionName)
            val adBlockDisplayName = proxyLine.getAdBlockDisplayName(binding.root.context)
            binding.textOne.setText(adBlockDisplayName)
            val dividerOne = binding.dividerOne
            dividerOne.setVisibility(if (adBlockDisplayName.length > 0) View.VISIBLE else View.GONE)
            binding.textOne.setVisibility(View.VISIBLE)
        } else {
            if (showCountryOnly) {
                linesName = proxyLine.lineName
                binding.subtitleText.setText(linesName)
            } else {
                binding.subtitleText.setText(proxyLine.getAdBlockDisplayName(binding.root.context))
            }
            binding.textOne.setVisibility(View.GONE)
            binding.dividerOne.setVisibility(View.GONE)
        }
        // The icon URL is passed through DateUtils.withPreviewImage before Glide loads it into the
        // avatar.
        val imageOptions = Glide.with(binding.avatar).load(with(DateUtils) { proxyLine.icon.withPreviewImage() })
        imageOptions.apply(RequestOptions()).into(binding.avatar)
        // Stop whatever animation the recycled view was running
        val animationView = binding.animationView
        animationView.cancelAnimation()

        // States 0 to 3 pick a Lottie file. Any other state sets none, so the view keeps its
        // previous composition, stopped by the cancel above.
        val fileName = when (proxyLine.speedTest.state) {
            0 -> "location_loading.json"
            1 -> "location_finished_green.json"
            2 -> "location_finished_yellow.json"
            3 -> "location_finished_red.json"
            else -> null
        }

        fileName?.let {
            // The loading animation plays from the start, while each finished state is shown at
            // its last frame without playing.
            if (it == "location_loading.json") {
                animationView.setAnimation(it)
                animationView.setProgress(0.0f)
                animationView.playAnimation()
            } else {
                animationView.cancelAnimation()
                animationView.setAnimation(it)
                animationView.setProgress(1.0f)
            }
        }

        binding.root.setOnClickHandler { onLocationClick.invoke(proxyLine) }
        // Round only the outer corners of the first and last rows
        val floatHolder = holder.pingStyle ?: return
        val adapter = holder.locationAdapter ?: return
        val bindingAdapterPosition = holder.bindingAdapterPosition
        val radius = floatHolder.value
        // With itemCount 3, position 0 rounds the first two corners passed, position 2 the last
        // two and position 1 none; a single row rounds all four.
        if (bindingAdapterPosition == 0 && adapter.itemCount == 1) {
            binding.root.applyCornerRadii(radius, radius, radius, radius)
        } else if (bindingAdapterPosition == 0) {
            binding.root.applyCornerRadii(radius, radius, 0.0f, 0.0f)
        } else if (bindingAdapterPosition == adapter.itemCount - 1) {
            binding.root.applyCornerRadii(0.0f, 0.0f, radius, radius)
        } else {
            binding.root.applyCornerRadii(0.0f, 0.0f, 0.0f, 0.0f)
        }
    }

    class LocationViewHolder(
        val binding: ProfileDetailBinding,
        val locationAdapter: LocationAdapter2?,
        val pingStyle: FloatHolder?
    ) : RecyclerView.ViewHolder(binding.root)
}
