/*
 * Builds the list shown by the fragment's adapter from the bypass entries. Selected entries come
 * first under their own title, then the remaining entries under a second title, ordered by the
 * fragment's comparator. The list is built in the calling coroutine, and only the final submitList
 * call is switched to the main thread through CoroutineLauncher.withMain.
 */
package app.subscription2

import app.games.list.TunnelingInfo
import com.jalvevio.R
import com.jalvevio.model.BypassInfo
import app.ui.text.CoroutineLauncher

class BypassResultUpdate(
    private val bypassList: List<BypassInfo>,
    private val fragment: SearchBypassFragment
) {
    /**
     * Must be called from a coroutine, since withMain suspends.
     */
    suspend fun run() {
        val otherList = ArrayList<BypassInfo>()
        val selectedList = ArrayList<BypassInfo>()

        for (info in bypassList) {
            if (info.isSelected) {
                selectedList.add(info)
            } else {
                otherList.add(info)
            }
        }

        val result = ArrayList<TunnelingInfo>()

        // A title is added only when its group is non-empty, so an empty group leaves no bare
        // title; with no selected entries, the list starts with the other-apps title.
        if (!selectedList.isEmpty()) {
            val title = fragment.getString(R.string.selected_direct_title)
            result.add(TunnelingInfo(1, title))
            // Newest entries first
            val sorted = selectedList.sortedWith(Comparator { a, b ->
                compareValues(b.addedTime, a.addedTime)
            })
            val mapped = sorted.map { bound ->
                TunnelingInfo(6, bypassInfo = bound)
            }
            result.addAll(mapped)
        }

        if (!otherList.isEmpty()) {
            val title = fragment.getString(R.string.other_apps_title)
            result.add(TunnelingInfo(1, title))
        }

        // When otherList is empty, this sorts and maps nothing and adds no items.
        val sortedOthers = otherList.sortedWith(fragment.comparator)
        val mappedOthers = sortedOthers.map { bound ->
            TunnelingInfo(6, bypassInfo = bound)
        }
        result.addAll(mappedOthers)

        CoroutineLauncher.withMain {
            fragment.adapter.submitList(result)
        }
    }
}
