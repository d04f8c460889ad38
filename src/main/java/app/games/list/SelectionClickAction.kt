/*
 * A click handler that makes the item at selectedIndex the only selected LanguageItem and redraws
 * only the rows that changed.
 */
package app.games.list

import android.view.View
import app.model.LanguageItem


class SelectionClickAction(
    val items: ArrayList<LanguageItem>,
    val selectedIndex: Int,
    val adapter: LanguageAdapter,
    val callback: (LanguageItem) -> Unit,
) : (View) -> Unit
{
    /**
     * Selects the item at [selectedIndex] and deselects all others.
     */
    override fun invoke(v: View) {
        items.forEachIndexed { index, item ->
            val isSelected = index == selectedIndex
            if (item.selected != isSelected) {
                item.selected = isSelected
                adapter.notifyItemChanged(index)
            }
            if (isSelected) {
                // Runs inside the loop before later items are updated. It never runs when
                // selectedIndex is out of range.
                callback.invoke(item)
            }
        }
    }
}
