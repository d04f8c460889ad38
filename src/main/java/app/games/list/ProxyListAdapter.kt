/*
 * Shows a RecyclerView list of TunnelingInfo items as several row kinds, picked from each item's
 * own type number. onCreateViewHolder inflates a layout per type and stores the constructor's
 * listeners in the holder. onBindViewHolder then fills the views and wires clicks from those
 * stored listeners. Tunnel, bypass and setup rows share DetailCardBinding, and each of them sets
 * visibility for its own set of views. After binding, loading, FAQ, tunnel, bypass and setup rows
 * report their binding and absolute positions to positionListener. Footer and spacer rows are
 * never bound.
 */
package app.games.list

import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import app.boost.core2.DeviceUtils
import app.analytics.logGuideExpose
import app.network2.AppContext
import app.subscription.AppSettings
import app.ui.binding.ClipFrameBinding
import app.ui.binding.DetailCardBinding
import app.ui.binding.FaqBinding
import app.ui.binding.LinearRootBinding
import app.ui.text.loadImageOnce
import app.ui.text.setOnClickHandler
import app.vpn.VpnManager
import com.jalvevio.web.WebViewActivity
import com.bumptech.glide.Glide
import com.jalvevio.R
import com.jalvevio.utils.AppManager
import com.jalvevio.widget.LoadingView
import subscription.UserSession

class ProxyListAdapter(
    private val clickListener: (TunnelingInfo) -> Unit,
    private val bypassClickListener: ((TunnelingInfo) -> Unit)?,
    private val positionListener: ((Int, Int, RecyclerView.ViewHolder) -> Unit)?,
    private val footerListener: (() -> Any?)? = null,
    private val clearAllListener: (() -> Unit)? = null
) : ListAdapter<TunnelingInfo, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<TunnelingInfo>() {
    /**
     * Items count as the same when their type matches and both the proxy key and the bypass key
     * match. Null equals null, so items with neither info are matched by type alone.
     */
    override fun areItemsTheSame(oldItem: TunnelingInfo, newItem: TunnelingInfo) = oldItem.type == newItem.type &&
        oldItem.proxyTunnelingInfo?.key == newItem.proxyTunnelingInfo?.key && oldItem.bypassInfo?.key == newItem.bypassInfo?.key
    /**
     * Content is compared with equals, so a row is rebound whenever equals reports a difference.
     */
    override fun areContentsTheSame(oldItem: TunnelingInfo, newItem: TunnelingInfo) = oldItem == newItem
}) {
    override fun getItemViewType(position: Int): Int {
        // The item's type field is the view type, so the numbers matched in onCreateViewHolder
        // must be the values stored in items. Any type that is not listed falls through to a
        // tunnel row.
        return getItem(position).type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Read once so that every holder created here gets the same positional callback, or null.
        val listener = positionListener
        return when (viewType) {
            1 -> {
                val binding = FaqBinding.inflate(LayoutInflater.from(parent.context), parent)
                // Adds 2dp, converted to pixels, of extra spacing between lines, with a multiplier
                // of 1.
                binding.tvContent.setLineSpacing(DeviceUtils.dpToPx(binding.root.context, 2f).toFloat(), 1f)
                return FaqViewHolder(
                    binding,
                    actionListener = listener
                )
            }
            2 -> {
                LoadingViewHolder(
                    LoadingView(
                        parent.context
                    ).apply {
                        // The loading row fills the parent's width and is a fixed 200dp tall.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DeviceUtils.dpToPx(parent.context, 200f)
                        )
                    },
                    actionListener = listener
                )
            }
            3 -> {
                SpacerViewHolder(
                    LinearRootBinding.inflate(LayoutInflater.from(parent.context), parent).root
                )
            }
            5 -> {
                val binding = ClipFrameBinding.inflate(LayoutInflater.from(parent.context), parent)
                // The button calls footerListener and ignores its return value. With no listener,
                // a tap does nothing.
                binding.btnWantMore.setOnClickHandler { footerListener?.invoke() }
                FooterViewHolder(binding.root)
            }
            6 -> {
                // Bypass rows get bypassClickListener, which may be null, as their click listener.
                BypassViewHolder(
                    DetailCardBinding.inflate(LayoutInflater.from(parent.context), parent),
                    clickListener = bypassClickListener,
                    actionListener = listener
                )
            }
            7 -> {
                SetupViewHolder(
                    DetailCardBinding.inflate(LayoutInflater.from(parent.context), parent),
                    clickListener = clickListener,
                    actionListener = listener
                )
            }
            else -> {
                // Tunnel rows get clickListener for the whole row and bypassClickListener as
                // optionListener, which is used by iconLeft.
                return TunnelViewHolder(
                    DetailCardBinding.inflate(LayoutInflater.from(parent.context), parent),
                    clickListener = clickListener,
                    optionListener = bypassClickListener,
                    actionListener = listener
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TunnelViewHolder -> {
                val item = getItem(position)
                // Items without proxyTunnelingInfo return here. The reused holder keeps its
                // previous content and positionListener is not called.
                val tunnelingInfo = item.proxyTunnelingInfo ?: return
                // Whether the item has a proxyLine decides most of the visibility below.
                val isLightProxy = tunnelingInfo.proxyLine != null

                // The arrow is tagged with holder.bindingAdapterPosition on every bind, so the tag follows the row's
                // current item after reuse.
                holder.binding.iconRight.setTag(R.id.tag_position, holder.bindingAdapterPosition)

                // Type 0 sets the app icon and type 1 loads an image keyed by the item's key. Any
                // other value leaves imageTwo as the last bind left it.
                when (tunnelingInfo.tunnelingType) {
                    0 -> {
                        AppManager.setIcon(holder.binding.imageTwo, tunnelingInfo.appInfo, true)
                    }
                    1 -> {
                        holder.binding.imageTwo.loadImageOnce(tunnelingInfo.key) {
                            AppManager.setIcon(holder.binding.imageTwo, tunnelingInfo.appInfo, true)
                        }
                    }
                }

                holder.binding.labelText.text = "${tunnelingInfo.getTunnelingName()}"
                holder.binding.root.setOnClickHandler {
                    holder.clickListener(item)
                }

                // Rows without a proxyLine have no captions, so their label may wrap to two lines.
                holder.binding.labelText.maxLines = if (isLightProxy) 1 else 2

                // A row counts as limited-free only when the item's flag is set and the session's
                // limit switch is on.
                val isLimitedFree = tunnelingInfo.limitedFree && UserSession.getInstance().isLimitSwitchOn()

                // For example, a light proxy that is limited-free shows iconLeft, both captions
                // and imageOne. A non-light row shows footerText when it is not limited-free and
                // primaryText when it is.
                holder.binding.iconLeft.setImageResource(R.drawable.vector_angle_right)
                holder.binding.iconLeft.visibility = if(isLightProxy) View.VISIBLE else View.GONE
                holder.binding.captionTwo.visibility = if(isLightProxy) View.VISIBLE else View.GONE
                holder.binding.captionOne.visibility = if(isLightProxy) View.VISIBLE else View.GONE
                holder.binding.imageOne.visibility = if(isLimitedFree && isLightProxy) View.VISIBLE else View.GONE
                holder.binding.footerText.visibility = if(!isLightProxy && !isLimitedFree) View.VISIBLE else View.GONE
                holder.binding.primaryText.visibility = if(!isLightProxy && isLimitedFree) View.VISIBLE else View.GONE
                holder.binding.iconRight.visibility = View.VISIBLE
                holder.binding.topDivider.visibility = View.VISIBLE

                // Runs only for light proxies. It can hide captionOne again after the line above
                // made it visible.
                tunnelingInfo.proxyLine?.let { proxyLine ->
                    holder.binding.captionTwo.apply {
                        val emoji = proxyLine.iconEmoji
                        if (emoji != null) {
                            val fullName = proxyLine.getFullName(holder.binding.root.context)
                            val spannableEmoji = SpannableStringBuilder("$emoji $fullName").apply {
                                // Only the emoji's UTF-16 chars are colored white. The space and
                                // the full name keep the TextView's color.
                                setSpan(ForegroundColorSpan(Color.WHITE), 0, emoji.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            text = spannableEmoji
                        } else {
                            text = proxyLine.getFullName(holder.binding.root.context)
                        }

                        // The IP caption appears only while VpnManager reports a connection for 2.
                        // It prefers proxyLine.label. Otherwise it takes the cached TLS proxy for
                        // proxyLine.id and looks up its (ip, port) pair in the proxy IP map to get
                        // publicIp, which is shown as ": publicIp".
                        if (VpnManager.isConnectedFor(2)) {
                            val displayIp = proxyLine.label
                                ?: VpnManager.connectedTlsProxyCache[proxyLine.id]?.run {
                                    AppSettings.getProxyIpMap()[Pair(ip, port)]?.publicIp
                                }
                            if (displayIp.isNullOrEmpty()) {
                                holder.binding.captionOne.visibility = View.GONE
                            } else {
                                holder.binding.captionOne.text = ": $displayIp"
                                holder.binding.captionOne.visibility = View.VISIBLE
                            }
                        } else {
                            holder.binding.captionOne.visibility = View.GONE
                        }
                    }

                    // The option click is wired only here, so rows without a proxyLine keep
                    // whatever handler a reused view had, while iconLeft stays hidden.
                    holder.binding.iconLeft.setOnClickHandler {
                        holder.optionListener?.invoke(item)
                    }
                }

                // Called after every view is set, so the receiver sees the finished row.
                holder.actionListener?.invoke(holder.bindingAdapterPosition, holder.absoluteAdapterPosition, holder)
            }

            is BypassViewHolder -> {
                val item = getItem(position)
                // Rows without bypassInfo return without binding or reporting their position.
                val tunnelingInfo = item.bypassInfo ?: return

                when (tunnelingInfo.tunnelingType) {
                    0 -> {
                        AppManager.setIcon(holder.binding.imageTwo, tunnelingInfo.appInfo, true)
                    }
                    1 -> {
                        val iconUrl = tunnelingInfo.icon
                        val imageTag = tunnelingInfo.key
                        holder.binding.apply {
                            // The R.id.item_id tag records which key the view last loaded for. It
                            // is compared before the new load and updated after it.
                            val currentTag = imageTwo.getTag(R.id.item_id)
                            // Drop a pending load that still belongs to a different icon
                            if (currentTag != null && currentTag != imageTag) {
                                Glide.with(imageTwo.context).clear(imageTwo)
                            }
                            Glide.with(imageTwo.context).load(iconUrl).apply(RequestOptions()).circleCrop().into(imageTwo)
                            imageTwo.setTag(R.id.item_id, imageTag)
                        }
                    }
                }

                holder.binding.labelText.text = tunnelingInfo.displayName
                // Replaces any row click left from a reused view with a handler that does nothing,
                // so only iconLeft reacts.
                holder.binding.root.setOnClickHandler { }

                // A selected item shows the angle icon and an unselected one shows the checkbox
                // circle.
                holder.binding.iconLeft.setImageResource(if (tunnelingInfo.isSelected) R.drawable.vector_angle_right else R.drawable.vector_checkbox_circle)
                holder.binding.iconLeft.setOnClickHandler {
                    holder.clickListener?.invoke(item)
                }
                holder.binding.iconLeft.visibility = View.VISIBLE
                // Bypass rows hide the tunnel-only views. imageOne, primaryText and
                // maxLines are not set here.
                holder.binding.iconRight.visibility = View.GONE
                holder.binding.captionTwo.visibility = View.GONE
                holder.binding.captionOne.visibility = View.GONE
                holder.binding.footerText.visibility = View.GONE
                holder.binding.topDivider.visibility = View.GONE

                holder.actionListener?.invoke(holder.bindingAdapterPosition, holder.absoluteAdapterPosition, holder)

            }

            is SetupViewHolder -> {
                val item = getItem(position)

                // Tags the arrow with the current adapter position, as tunnel rows do.
                holder.binding.iconRight.setTag(R.id.tag_position, holder.bindingAdapterPosition)
                Glide.with(holder.binding.imageTwo.context).load(R.drawable.vector_guide_link)
                    .apply(RequestOptions()).circleCrop().into(holder.binding.imageTwo)

                // The setup row always shows the same string resource, whatever the item holds.
                holder.binding.labelText.text = holder.binding.root.context.getString(R.string.proxy_game_empty_wg)
                holder.binding.root.setOnClickHandler {
                    // The whole row calls clickListener with the item. A null listener makes the
                    // tap a no-op.
                    holder.clickListener?.invoke(item)
                }

                holder.binding.labelText.maxLines = 2

                holder.binding.iconLeft.visibility = View.GONE
                holder.binding.captionTwo.visibility = View.GONE
                holder.binding.captionOne.visibility = View.GONE
                holder.binding.imageOne.visibility = View.GONE
                holder.binding.footerText.visibility = View.VISIBLE
                holder.binding.primaryText.visibility = View.GONE
                holder.binding.iconRight.visibility = View.VISIBLE
                holder.binding.topDivider.visibility = View.VISIBLE

                holder.actionListener?.invoke(holder.bindingAdapterPosition, holder.absoluteAdapterPosition, holder)
            }

            is FaqViewHolder -> {
                val item = getItem(position)
                val faqContent = item.text
                val faqUrl = item.faqUrl
                // faqHeight is 8dp in pixels. It is read from the app context because there is no
                // view context at this point.
                val faqHeight = DeviceUtils.dpToPx(AppContext.getContextOrFallback(), 8f)
                // Every FAQ row gets a top margin of faqHeight. Only the row at position 0 also
                // gets an equal bottom margin, and the left and right margins are 0.
                val margin = Rect(0, faqHeight, 0, if (position == 0) faqHeight * 1 else 0)
                // Clear-all is offered only when the item asks for it and a clear-all listener was
                // given.
                val showClearAll = item.clearAll == true && clearAllListener != null

                holder.binding.tvContent.text = faqContent

                // tvFaq shows only with a non-empty url and no clear-all. tvFaqSmall shows only
                // with a non-empty url and clear-all. tvClearAll follows clear-all alone.
                if (faqUrl.isNullOrEmpty() || showClearAll) {
                    holder.binding.tvFaq.visibility = View.GONE
                } else {
                    holder.binding.tvFaq.visibility = View.VISIBLE
                }

                holder.binding.tvFaqSmall.visibility = if (faqUrl.isNullOrEmpty() || !showClearAll) View.GONE else View.VISIBLE
                holder.binding.tvClearAll.visibility = if (showClearAll) View.VISIBLE else View.GONE

                if (holder.binding.tvFaq.isVisible) {
                    logGuideExpose(31)
                }

                // Click handlers are set only for a non-null url. A reused view bound with a null
                // url keeps its old handlers, but both links are hidden then.
                if (faqUrl != null) {
                    if (faqUrl.isNotEmpty()) {
                        logGuideExpose(31)
                    }

                    holder.binding.tvFaq.setOnClickHandler {
                        WebViewActivity.launch(holder.binding.root.context, faqUrl)
                    }

                    holder.binding.tvFaqSmall.setOnClickHandler {
                        WebViewActivity.launch(holder.binding.root.context, faqUrl)
                    }
                }
                // The listener is read when the tap happens, not when the row is bound.
                holder.binding.tvClearAll.setOnClickHandler {
                    // Without a clear-all listener the tap does nothing. With one, the owner clears
                    // and refreshes its list.
                    clearAllListener?.invoke()
                }
                (holder.binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.topMargin = margin.top
                    // Margins apply only when the root's layout params are MarginLayoutParams.
                    // Otherwise the computed Rect is dropped.
                    params.leftMargin = margin.left
                    params.rightMargin = margin.right
                    params.bottomMargin = margin.bottom
                }
                // Reports positions after the margins are set.
                holder.actionListener?.invoke(holder.bindingAdapterPosition, holder.absoluteAdapterPosition, holder)
            }

            is LoadingViewHolder -> {
                // Shown again on every bind, so a reused loading view always restarts in the
                // loading state.
                holder.loadingView.showLoading()
                holder.actionListener?.invoke(holder.bindingAdapterPosition, holder.absoluteAdapterPosition, holder)
            }
        }
    }

    // Keeps the LoadingView typed so that bind can call showLoading without a cast.
    class LoadingViewHolder(val loadingView: LoadingView, val actionListener: ((Int, Int, RecyclerView.ViewHolder) -> Unit)?) :
        RecyclerView.ViewHolder(loadingView)

    // Holds the footer view, whose button is wired once at creation because bind never touches it.
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Holds only the inflated root. The spacer row is never bound.
    class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Listeners are fixed when the holder is created, so every later bind of this holder uses the
    // same ones.
    class TunnelViewHolder(
        val binding: DetailCardBinding,
        val clickListener: (TunnelingInfo) -> Unit,
        val optionListener: ((TunnelingInfo) -> Unit)?,
        val actionListener: ((Int, Int, RecyclerView.ViewHolder) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root)

    // clickListener is nullable here. Bind invokes it with a safe call from iconLeft only.
    class BypassViewHolder(
        val binding: DetailCardBinding,
        val clickListener: ((TunnelingInfo) -> Unit)?,
        val actionListener: ((Int, Int, RecyclerView.ViewHolder) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root)

    // The holder gets the adapter's non-null clickListener, but bind still calls it with a safe
    // call.
    class SetupViewHolder(
        val binding: DetailCardBinding,
        val clickListener: ((TunnelingInfo) -> Unit)?,
        val actionListener: ((Int, Int, RecyclerView.ViewHolder) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root)

    // Clear-all taps use the adapter's clearAllListener directly, so only the positional callback
    // is stored here.
    class FaqViewHolder(
        val binding: FaqBinding,
        val actionListener: ((Int, Int, RecyclerView.ViewHolder) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root)
}
