/*
 * Shows games as cards with a sub name and a ping value. Each bind reads the game from the
 * ListAdapter, looks its ping up in pingMap by gid, and marks the card selected when the game
 * matches the current or boosting game in the shared view state. Clicks go through GameClickAction
 * to the GroupSelectAction each holder was given at creation.
 */
package app.games.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.boost5.AppStateHolder
import app.ui.binding.CardPairBinding
import app.ui.text.setFormattedDuration
import app.ui.text.setOnClickHandler
import com.quameza.romsdk.model.Game
import java.util.HashMap

/**
 * RecyclerView adapter for rendering the game list.
 *
 * Displays game names with ping latency indicators.
 */
class LocationAdapter() : ListAdapter<Game, RecyclerView.ViewHolder>(GameDiffCallback()) {

    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created; holders made
     * earlier keep the old value.
     */
    var clickListener: GroupSelectAction? = null

    var pingMap: HashMap<String, Long>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LocationHolder).apply {
            val game = getItem(position)
            val pings = pingMap
            binding.apply {
                textTwo.text = game.asSubName
                val hide = game.gamePings.isEmpty()

                textOne.setVisibility(if (hide) View.GONE else View.VISIBLE)
                // Cleared first so a recycled card shows no stale ping when pingMap is null or has
                // no entry for this gid.
                textOne.text = ""
                textOne.tag = game.gid
                if (!hide && pings != null) pings[game.gid]?.let { value ->
                    textOne.setFormattedDuration(value, " ")
                    // Enabled only for pings from 0 to 60 inclusive: 45 is enabled, 61 or -1 is
                    // not.
                    textOne.isEnabled = value in 0..60
                }
                root.setOnClickHandler(GameClickAction(holder, game))
                container.isSelected =
                    game.gid == AppStateHolder.getViewState().currentGame.value?.gid ||
                            game.gid == AppStateHolder.getViewState().boostingGame.value?.gid
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LocationHolder(
        CardPairBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        clickListener
    )

    /**
     * View holder for game location items.
     */
    class LocationHolder(val binding: CardPairBinding, val clickListener: GroupSelectAction?) :
        RecyclerView.ViewHolder(binding.root)
}
