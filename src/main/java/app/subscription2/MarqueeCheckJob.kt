/*
 * Picks the first marquee that matches the currently selected apps and passes its display rules
 * against the stored display history. If the global cooldown since the user last closed a marquee
 * has passed, it records the display and hands the marquee to the banner fragment on the main
 * thread. run is a suspend function that reads and writes display records through the database
 * DAO, and reads the cooldown and last close time from preferences. Nothing happens when no
 * marquee matches or the cooldown has not elapsed.
 */
package app.subscription2

import app.bootstrap.SelectedAppRepository
import app.model.Marquee
import app.model.MarqueeDisplayRecord
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher
import com.jalvevio.database.AppDatabase
import com.jalvevio.fragment.NoticeBannerFragment
import java.util.Calendar
import java.util.Date

class MarqueeCheckJob(
    private val items: List<Marquee>,
    private val fragment: NoticeBannerFragment,
) {
    suspend fun run() {
        val apps = SelectedAppRepository.getSelectedAppInfos()
        val currentPkgNames = ArrayList(apps.map { it.multipathTunnelingId })
        @Suppress("UNCHECKED_CAST")
        val displayRecords = AppDatabase.instance.marqueeDisplayRecordDao().getAll() as List<MarqueeDisplayRecord>
        // The order of items sets priority, since only the first match is used; with no match, run
        // returns without writing to the database.
        val matchedItem = items.firstOrNull {
            it.matchesSelectedApps(currentPkgNames) && it.shouldDisplay(
                displayRecords
            )
        }
            ?: return
        // The cooldown is in seconds but is compared in milliseconds: cd 30 with the last close 20
        // seconds ago fails the check, so nothing is shown or recorded. With no config or no
        // stored close time, the check passes.
        val cd = AppPreferences.getConfig()?.marquee?.getGlobalClickCd() ?: 0L
        val closeMarqueeTime = AppPreferences.getMmkv().getLong("last_close_marquee_time", 0)
        if (System.currentTimeMillis() - closeMarqueeTime > cd * 1000) {
            val displayRecord = AppDatabase.instance.marqueeDisplayRecordDao()
                .getById(matchedItem.id)
            if (displayRecord != null) {
                // The total count always grows. The daily count grows only when the last display
                // fell on the same year and day of year in the default time zone; otherwise it
                // restarts at 1, so a record shown 3 times yesterday goes to 1.
                displayRecord.displayTimes++
                val lastDisplayDayTimestamp = displayRecord.displayDayTimestamp
                val currentDayTimestamp =
                    Calendar.getInstance().also { it.time = Date() }
                val lastDisplayDayCalendar =
                    Calendar.getInstance().also { it.time = Date(lastDisplayDayTimestamp) }
                if (lastDisplayDayCalendar.get(Calendar.YEAR) == currentDayTimestamp.get(Calendar.YEAR) &&
                    lastDisplayDayCalendar.get(Calendar.DAY_OF_YEAR) == currentDayTimestamp.get(
                        Calendar.DAY_OF_YEAR
                    )
                ) {
                    displayRecord.displayTimesEveryDay++
                } else {
                    displayRecord.displayTimesEveryDay = 1
                }
                // The day stamp moves to now, so the next display on the same day continues the
                // daily count.
                displayRecord.displayDayTimestamp = System.currentTimeMillis()
                AppDatabase.instance.marqueeDisplayRecordDao().update(displayRecord)
            } else {
                AppDatabase.instance.marqueeDisplayRecordDao().insert(
                    MarqueeDisplayRecord(
                        displayDayTimestamp = System.currentTimeMillis(),
                        id = matchedItem.id,
                        displayTimes = 1,
                        displayTimesEveryDay = 1
                    )
                )
            }
            // The record is written before the fragment is told, so shouldDisplay already counts
            // this display on the next run.
            CoroutineLauncher.withMain {
                fragment.handleMarquee(matchedItem)
            }
        }
    }

}
