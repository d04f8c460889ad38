/*
 * Rebuilds the list shown on the app selection screen. Each of the activity's selected apps first
 * takes its selected flag and added time from the activity's bypass info map. The apps are then
 * split into selected and other groups, and each group is sorted and placed under its own header
 * row. Entries whose selected flag changed are saved on an IO coroutine, and the finished row list
 * is handed to the adapter on the main thread.
 */
package com.jalvevio.activity

import androidx.lifecycle.lifecycleScope
import app.subscription.AppConfig
import com.jalvevio.R
import com.jalvevio.model.BypassInfo
import app.games.list.TunnelingInfo
import app.ui.text.CoroutineLauncher
import app.ui.text.withMainContext

internal class SelectAppRefreshCoroutine(private val activity: SelectAppActivity) {

    suspend fun refreshBypassInfo() {
        // Collects the apps whose selected flag differs from the stored entry, so that only those
        // are saved.
        val arrayList: MutableList<BypassInfo> = ArrayList<BypassInfo>()
        val arrayList2: MutableList<BypassInfo> = ArrayList<BypassInfo>()
        val arrayList3: MutableList<BypassInfo> = ArrayList<BypassInfo>()
        for (bypassInfo in activity.selectedApps) {
            // When the map is empty, no entry is merged and each app keeps its own flag and added
            // time.
            if (activity.bypassInfoMap.value.isNotEmpty()) {
                val bypassInfo2 = activity.bypassInfoMap.value
                    .get(bypassInfo.key)
                if (bypassInfo2 != null) {
                    if (bypassInfo.isSelected != bypassInfo2.isSelected) {
                        arrayList.add(bypassInfo)
                    }
                    // The copy comes after the comparison above, so the check sees the old value
                    // and the saved object carries the stored one.
                    bypassInfo.isSelected = bypassInfo2.isSelected
                    bypassInfo.addedTime = bypassInfo2.addedTime
                }
            }
            if (bypassInfo.isSelected) {
                arrayList3.add(bypassInfo)
            } else {
                arrayList2.add(bypassInfo)
            }
        }
        val arrayList4: MutableList<TunnelingInfo> = ArrayList<TunnelingInfo>()
        arrayList4.add(
            TunnelingInfo(
                type = 1,
                text = activity.getString(R.string.select_app_required)
            )
        )
        // A type 3 row stands in when no app is selected, so the required section is never left
        // blank.
        if (arrayList3.isEmpty()) {
            arrayList4.add(TunnelingInfo(type = 3))
        } else {
            arrayList4.addAll(arrayList3.sortedWith(BypassInfoComparator())
                .map({ TunnelingInfo(type = 6, bypassInfo = it) }))
        }
        if (arrayList2.isNotEmpty()) {
            arrayList4.add(
                TunnelingInfo(
                    type = 1,
                    text = activity.getString(R.string.select_app_others)
                )
            )
        }
        // The other apps are ordered by the comparator held in the activity's lazyAppList, not by
        // added time.
        arrayList4.addAll(arrayList2.sortedWith(activity.lazyAppList.value)
            .map({ TunnelingInfo(type = 6, bypassInfo = it) }))
        // A type 5 row is always appended last, even when both groups are empty.
        arrayList4.add(TunnelingInfo(type = 5))
        if (arrayList.isNotEmpty()) {
            // Saving is not awaited, so the adapter can receive the list before the saves finish.
            CoroutineLauncher.launchIo(activity.lifecycleScope) {
                for (bypassInfo3 in arrayList) {
                    AppConfig.saveBypassInfo(bypassInfo3)
                }
            }
        }
        withMainContext {
            activity.adapter.submitList(arrayList4)
        }
    }

    internal class BypassInfoComparator : Comparator<BypassInfo> {
        override fun compare(o1: BypassInfo, o2: BypassInfo): Int {
            // The order is by addedTime, newest first: with values 100 and 200, the 200 entry
            // sorts ahead.
            return compareValues(o2.addedTime, o1.addedTime)
        }
    }
}
