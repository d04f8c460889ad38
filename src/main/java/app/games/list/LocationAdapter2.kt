package app.games.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.boost.core2.DeviceUtils
import com.bumptech.glide.request.RequestOptions
import app.multipath.ui.LocationSelectHandler
import app.network2.AppPreferences
import app.network2.FloatHolder
import app.network2.MultiActionClickListener
import app.network2.withPreviewImage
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
    onLocationClick: LocationSelectHandler,
    val speedTestOptions: FloatHolder?
) : ListAdapter<ProxyLine, LocationAdapter2.LocationViewHolder>(ProxyLineDiffCallback()) {
    var showCountryOnly = false
    var onLocationClick: (ProxyLine) -> Unit = onLocationClick

    fun updatePingResult(pingResult: PingResult) {
        val vpnConfig = AppPreferences.vpnConfig
        // Without a stored vpn config no grade can be computed, so ping results are dropped and
        // rows keep their current state.
        if (vpnConfig != null) {
            val list = currentList
            for (i in list.indices) {
                val proxyLine = list[i]
                // A line matches a ping result only when both ip and port agree; several lines may
                // share one endpoint, so every match is regraded and redrawn rather than stopping
                // at the first.
                if (proxyLine.speedTest.ip == pingResult.ip && proxyLine.speedTest.port == pingResult.port) {
                    proxyLine.speedTest.state =
                        SpeedTest.PingGrader.grade(pingResult, vpnConfig)
                    this.i(i)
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
        // Lazily create the shared session before reading it
        if (UserSession.instance == null) {
            synchronized(UserSession::class.java) {
                if (UserSession.instance == null) {
                    UserSession.instance = UserSession()
                }
            }
        }
        val isSubscribed = UserSession.instance!!.isSubscribed
        // A line counts as free when badges are off or free users are allowed; the label shows
        // only for subscribed users on such lines.
        val isFree = !showFreeBadge || allowFreeUser
        val showFreeView = isSubscribed && isFree
        val binding = holder.binding
        binding.container.setSelected(proxyLine.selected)
        val liteLabel = binding.ivLineFree
        val liteLabelVisibility = if (showFreeView) View.VISIBLE else View.GONE
        liteLabel.setVisibility(liteLabelVisibility)
        if (showFreeView) {
            // Limited-time lines get the tip text on a highlighted shape, other lines an empty
            // label on the pro shape.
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

        val tags = proxyLine.tags
        val showTags = if (showCountryOnly) {
            false
        } else {
            // A null tag list counts as zero tags, so the tag row stays hidden.
            tags.let { it?.size ?: 0 } > 0
        }
        val tagsContainer = binding.tvLocationTags
        tagsContainer.setVisibility(if (showTags) View.VISIBLE else View.GONE)
        // Rows with tags are taller
        val minHeightDp = if (showTags) {
            // Minimum height in dp, converted to pixels below so rows keep the same size on any
            // screen density.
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
                if (it.isNotEmpty()) {
                    ip = it[0]
                }
                val textTwo = binding.tvLocationTag1
                // Each tag slot and its separator show only for a non-blank tag; a list of two
                // tags shows slots one and two and hides the third.
                divider2Visible = if (ip != null && !ip.isBlank()) View.VISIBLE else View.GONE
                textTwo.setVisibility(divider2Visible)
                binding.tvLocationTag1.setText(ip ?: "")
                divider3Visibility = if (it.size >= 2) it[1] else null
                val dividerTwo = binding.tvLocationSeparator2
                dividerTwo.setVisibility(if (divider3Visibility != null && !divider3Visibility.isBlank()) View.VISIBLE else View.GONE)
                val textThree = binding.tvLocationTag2
                textThree.setVisibility(if (divider3Visibility != null && !divider3Visibility.isBlank()) View.VISIBLE else View.GONE)
                binding.tvLocationTag2.setText(divider3Visibility ?: "")
                val dividerThree = if (it.size >= 3) it[2] else null
                val divider3 = binding.tvLocationSeparator3
                divider3.setVisibility(if (dividerThree != null && !dividerThree.isBlank()) View.VISIBLE else View.GONE)
                val textFour = binding.tvLocationTag3
                textFour.setVisibility(if (dividerThree != null && !dividerThree.isBlank()) View.VISIBLE else View.GONE)
                binding.tvLocationTag3.setText(dividerThree ?: "")
            }
        }
        val linesName: String
        if (showRegionName) {
            binding.subtitleText.setText(proxyLine.collectionName)
            val adBlockDisplayName = proxyLine.getAdBlockDisplayName(binding.root.context)
            binding.tvLocationName.setText(adBlockDisplayName)
            val dividerOne = binding.tvLocationCaret
            // The caret shows only when the display name is non-empty.
            dividerOne.setVisibility(if (adBlockDisplayName.length > 0) View.VISIBLE else View.GONE)
            binding.tvLocationName.setVisibility(View.VISIBLE)
        } else {
            if (showCountryOnly) {
                linesName = proxyLine.lineName
                binding.subtitleText.setText(linesName)
            } else {
                binding.subtitleText.setText(proxyLine.getAdBlockDisplayName(binding.root.context))
            }
            binding.tvLocationName.setVisibility(View.GONE)
            binding.tvLocationCaret.setVisibility(View.GONE)
        }
        val imageOptions = Glide.with(binding.avatar).n(proxyLine.icon.withPreviewImage())
            .c()
        imageOptions.E(RequestOptions()).into(binding.avatar)
        // Stop whatever animation the recycled view was running
        val animationView = binding.animationView
        animationView.I = false
        animationView.K.add(LottieAnimationView.UserActionTaken.PLAY_OPTION)
        val lottieDrawable = animationView.E
        lottieDrawable.D.clear()
        lottieDrawable.e.cancel()
        if (!lottieDrawable.isVisible) {
            lottieDrawable.C = LottieDrawable.OnVisibleAction.NONE
        }

        // States 0 to 3 pick the loading, green, yellow or red animation; any other state leaves
        // the view stopped with its previous animation.
        val fileName = when (proxyLine.speedTest.state) {
            0 -> "location_loading.json"
            1 -> "location_finished_green.json"
            2 -> "location_finished_yellow.json"
            3 -> "location_finished_red.json"
            else -> null
        }

        fileName?.let {
            // Loading plays from the start, while finished states are frozen on their last frame.
            if (it == "location_loading.json") {
                animationView.setAnimation(it)
                animationView.setProgress(0.0f)
                animationView.f()
            } else {
                animationView.e()
                animationView.setAnimation(it)
                animationView.setProgress(1.0f)
            }
        }

        binding.root.setOnClickHandler(
            MultiActionClickListener(
                onLocationClick,
                1,
                proxyLine
            )
        )
        // Round only the outer corners of the first and last rows
        val floatHolder = holder.pingStyle ?: return
        val adapter = holder.locationAdapter ?: return
        val bindingAdapterPosition = holder.c()
        val radius = floatHolder.value
        // A single row is rounded on all corners; with a 52 dp radius and three rows, row 0 gets
        // top corners, row 2 bottom corners, row 1 none.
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
