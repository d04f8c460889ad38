/*
 * Shows server items in three layouts chosen by each item's type: a full row, a compact card, or a
 * group header that holds its own nested list. Row types bind from the first game of the item,
 * read that game's latency from the shared pings map by gid, and mark the row selected when its
 * gid matches the current game in AppStateHolder's view state. Group headers hand the ping map and
 * the item's games to a nested LocationAdapter. Assigning pings does not rebind any rows.
 */
package app.games.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.model.ClickActionHandler
import app.boost5.AppStateHolder
import app.ui.binding.ListHeaderBinding
import app.ui.binding.TextPairCardBinding
import app.ui.binding.TitleRowBinding
import app.ui.callbacks.MultiActionFunction
import app.ui.text.setFormattedDuration
import app.ui.text.setOnClickHandler
import com.jalvevio.widget.FixedLinearLayoutManager

class AreaAdapter(val locationClickListener: MultiActionFunction) : ListAdapter<GameSeverItemData, RecyclerView.ViewHolder>(
    GroupDiffCallback()
) {

    /**
     * Latency per game gid. When it is null, no row shows a latency. Each bind reads it once into
     * a local value.
     */
    var pings: HashMap<String, Long>? = null

    /**
     * Type 1 gives a full row and 2 a compact card. Any other value falls to the group header in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val areaItemData = getItem(position)
        return areaItemData.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> {
            val inflater = LayoutInflater.from(parent.context)
            val binding = TitleRowBinding.inflate(inflater, parent, false)
            GameViewHolder(binding)
        }
        2 -> {
            val inflater = LayoutInflater.from(parent.context)
            val binding = TextPairCardBinding.inflate(inflater, parent, false)
            CompactViewHolder(binding)
        }
        else -> {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ListHeaderBinding.inflate(inflater, parent, false)
            CollectionViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val locationListener = locationClickListener
        if (holder is GameViewHolder) {
            val item = getItem(position)
            val ping = pings
            val binding = holder.binding
            val game = item.areaGame.firstOrNull()
            // Cleared before binding because a recycled view would otherwise keep the last item's
            // latency when this game has no entry.
            binding.textTwo.text = ""
            game?.run {
                ping?.get(gid)?.run {
                    binding.textTwo.setFormattedDuration(this, " ")
                    // Text is enabled only for latencies from 0 to 60 inclusive. For example, 45
                    // is enabled, while 61 or -1 is disabled.
                    val pingEnable = this in 0..60
                    binding.textTwo.isEnabled = pingEnable
                }
            }
            // With a null game the handler is still attached, but clicks do nothing.
            binding.root.setOnClickHandler(GameClickHandler(game, locationListener))
            binding.textOne.setOnClickHandler { ClickActionHandler(3).invoke(it) }
            val selected = game?.gid == AppStateHolder.getViewState().currentGame.value?.gid
            binding.container.isSelected = selected
        }
        if (holder is CompactViewHolder) {
            val item = getItem(position)
            val ping = pings
            val binding = holder.binding
            val game = item.areaGame.firstOrNull()
            binding.textOne.text = ""
            game?.run {
                ping?.get(gid)?.run {
                    binding.textOne.setFormattedDuration(this, " ")
                    val pingEnable = this in 0..60
                    binding.textOne.isEnabled = pingEnable
                }
            }
            binding.root.setOnClickHandler(GameClickHandler(game, locationListener))
            // The subtitle is blank when the item has no games or the name is null.
            val text = item.areaGame.firstOrNull()?.asSubName ?: ""
            binding.textTwo.text = text
            val selected = game?.gid == AppStateHolder.getViewState().currentGame.value?.gid
            binding.container.isSelected = selected
        }
        if (holder is CollectionViewHolder) {
            val item = getItem(position)
            val ping = pings
            val binding = holder.binding
            binding.label.text = item.areaName ?: ""
            val toggleListener = ExpandToggleListener(item, holder)
            binding.container.setOnClickListener(toggleListener)
            // The map is set before the list is submitted, so nested rows bound afterwards read
            // the current latencies. The range refresh rebinds rows even when the submitted games
            // compare equal, so new ping values appear.
            holder.getInnerAdapter().pingMap = ping
            holder.getInnerAdapter().submitList(item.areaGame)
            holder.getInnerAdapter().notifyItemRangeChanged(0, item.areaGame.size)
            holder.getInnerAdapter().clickListener = GroupSelectAction(locationListener, holder, item)
            // Open groups turn the icon by -180 degrees, and closed groups reset it to 0, because
            // a recycled header may arrive rotated.
            binding.icon.rotation = if (item.openGroup) -180.0f else 0.0f
        }
    }

    class CollectionViewHolder(val binding: ListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Lazy, so each header creates one nested adapter on first use and keeps it across binds.
         */
        val adapter = lazy { LocationAdapter() }
        fun getInnerAdapter(): LocationAdapter = adapter.value

        init {
            binding.recycler.adapter = getInnerAdapter()
            binding.recycler.layoutManager = FixedLinearLayoutManager(binding.recycler.context)
            val itemAnimator = binding.recycler.itemAnimator
            // Change animations are off and all durations are zero, so the frequent nested
            // refreshes apply at once without animation.
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
                itemAnimator.changeDuration = 0L
                itemAnimator.moveDuration = 0L
                itemAnimator.addDuration = 0L
                itemAnimator.removeDuration = 0L
            }
        }
    }

    class GameViewHolder(val binding: TitleRowBinding) : RecyclerView.ViewHolder(binding.root)
    class CompactViewHolder(val binding: TextPairCardBinding) : RecyclerView.ViewHolder(binding.root)
}
