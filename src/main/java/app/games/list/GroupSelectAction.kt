/*
 * Forwards a tapped game to the select listener, then rebinds rows 0 up to the group's game count
 * in the holder's inner adapter, so their selected states are redrawn.
 */
package app.games.list

import app.games.list.AreaAdapter.CollectionViewHolder
import app.ui.callbacks.MultiActionFunction
import com.quameza.romsdk.model.Game

class GroupSelectAction(
    private val selectListener: MultiActionFunction,
    private val holder: CollectionViewHolder,
    private val group: GameSeverItemData
) : (Game) -> Unit {

    override fun invoke(line: Game) {
        selectListener(line)
        if (true) {
            holder.getInnerAdapter().notifyItemRangeChanged(0, group.areaGame.size)
        }
    }
}
