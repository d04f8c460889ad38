/*
 * Gson model for a scrolling announcement with optional navigation. It also carries the rules that
 * decide where and how often the announcement appears. `isValid` filters out unusable entries.
 * `matchesSelectedApps` checks the announcement's app list against the user's selected apps.
 * `shouldDisplay` compares the display limits with a `MarqueeDisplayRecord` whose id matches. This
 * class only reads those records; the counters in them are kept elsewhere.
 */
package app.model

import app.boost.core2.ValidationUtils
import validation.Validatable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

class Marquee(
    @Expose
    @SerializedName("id")
    val id: String = "",
    @Expose
    @SerializedName("text")
    val text: String = "",
    @Expose
    @SerializedName("jump_type")
    val jumpType: String = "",
    @Expose
    @SerializedName("jump_url")
    val jumpUrl: String? = null
) : Validatable {
    /**
     * The limit fields are nullable because JSON may send null, which overrides the default of 0.
     * In `shouldDisplay`, null and 0 both mean "no limit of this kind", but they choose different
     * branches.
     */
    @Expose
    @SerializedName("max_display_times_everyday")
    private val maxDisplayTimesEveryDay: Int? = 0

    @Expose
    @SerializedName("max_display_times")
    private val maxDisplayTimes: Int? = 0

    @Expose
    @SerializedName("max_click_times")
    private val maxClickTimes: Int? = 0

    @Expose
    @SerializedName("apps")
    private val apps: List<String>? = null

    /**
     * Category decides how `apps` is matched. It also decides whether an empty `apps` list can
     * pass `isValid`.
     */
    @Expose
    @SerializedName("category")
    private val category: Int? = 0

    @Expose
    @SerializedName("priority")
    val priority: Int? = 0

    /**
     * Returns true when `apps` is absent. With category 0, at least one non-null selected entry
     * must appear in `apps`. For any other category, including null, every listed app must be
     * selected, and an empty list matches everything. Example with `apps` [a, b] and selection
     * [a]: category 0 gives true, category 1 gives false.
     */
    fun matchesSelectedApps(appModeSelectedList: ArrayList<String?>): Boolean {
        if (apps == null) {
            return true
        }
        // Category 0: any selected app matches; otherwise all listed apps must be selected
        if (category != null && category == 0) {
            // An empty selection can never match under category 0.
            if (appModeSelectedList.isNotEmpty()) {
                for (selectedApp in appModeSelectedList) {
                    if (selectedApp != null && apps.contains(selectedApp)) {
                        return true
                    }
                }
            }
            return false
        }
        if (apps.isEmpty()) {
            return true
        }
        for (app in apps) {
            if (!appModeSelectedList.contains(app)) {
                return false
            }
        }
        return true
    }

    /**
     * Without a record for this id, the announcement has never been shown, so it is allowed.
     */
    fun shouldDisplay(recordList: List<MarqueeDisplayRecord>): Boolean {
        val displayRecord = recordList.firstOrNull { it.id == this.id }
            ?: return true
        val maxTimes = maxDisplayTimes
        val maxTimesPerDay = maxDisplayTimesEveryDay
        // The branches cover these cases: both limits null; only a total limit; a non-zero total
        // limit with a daily limit; and a daily limit with no usable total limit.
        if (maxTimes == null && maxTimesPerDay == null) {
            return true
        } else if (maxTimes != null && maxTimesPerDay == null) {
            if (maxTimes == 0 || displayRecord.displayTimes < maxTimes) {
                return true
            }
        } else if (maxTimes != null && maxTimes != 0 || maxTimesPerDay == null) {
            // Example: total limit 5, daily limit 2, record with 3 total and 2 today. The total
            // check passes and the daily check fails, so the result rests on the stored day. A
            // timestamp from yesterday gives true; today's gives false. A total of 5 gives false
            // at once.
            if (displayRecord.displayTimes < maxTimes!!) {
                if (maxTimesPerDay == 0 || displayRecord.displayTimesEveryDay < maxTimesPerDay!!) {
                    return true
                }
                // A daily count that has reached its limit still allows display when it was
                // recorded on a different calendar day. That count belongs to an earlier day, in
                // the device's default time zone.
                val recordDate = displayRecord.displayDayTimestamp
                val current = Calendar.getInstance()
                current.time = Date()
                val recordCalendar = Calendar.getInstance()
                recordCalendar.time = Date(recordDate)
                if (recordCalendar.get(Calendar.YEAR) != current.get(Calendar.YEAR)
                    || recordCalendar.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)
                ) {
                    return true
                }
            }
        } else {
            // Here the total limit is null or 0, so only the daily limit and the record's day
            // decide.
            if (maxTimesPerDay == 0 || displayRecord.displayTimesEveryDay < maxTimesPerDay) {
                return true
            }
            val recordDate = displayRecord.displayDayTimestamp
            val current = Calendar.getInstance()
            current.time = Date()
            val recordCalendar = Calendar.getInstance()
            recordCalendar.time = Date(recordDate)
            if (recordCalendar.get(Calendar.YEAR) != current.get(Calendar.YEAR)
                || recordCalendar.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)
            ) {
                return true
            }
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Marquee) return false
        if (id != other.id) return false
        if (text != other.text) return false
        if (jumpType != other.jumpType) return false
        if (jumpUrl != other.jumpUrl) return false
        if (maxDisplayTimesEveryDay != other.maxDisplayTimesEveryDay) return false
        if (maxDisplayTimes != other.maxDisplayTimes) return false
        if (maxClickTimes != other.maxClickTimes) return false
        if (apps != other.apps) return false
        if (category != other.category) return false
        if (priority != other.priority) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + jumpType.hashCode()
        result = 31 * result + (jumpUrl?.hashCode() ?: 0)
        result = 31 * result + (maxDisplayTimesEveryDay?.hashCode() ?: 0)
        result = 31 * result + (maxDisplayTimes?.hashCode() ?: 0)
        result = 31 * result + (maxClickTimes?.hashCode() ?: 0)
        result = 31 * result + (apps?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (priority?.hashCode() ?: 0)
        return result
    }

    /**
     * Rejects the "satisfaction" jump type. Without apps, only categories 0 and 1 are accepted.
     * Id, text and jump type must also be non-empty.
     */
    override fun isValid(): Boolean {
        if ("satisfaction" == jumpType) return false
        if (apps.isNullOrEmpty()) {
            if (category == null || category != 0) {
                if (category == null || category != 1) {
                    return false
                }
            }
        }
        return ValidationUtils.allArgsNotEmpty(id, text, jumpType)
    }

    override fun toString(): String {
        return "Marquee(id=$id, text=$text, jumpType=$jumpType, jumpUrl=$jumpUrl, maxDisplayTimesEveryDay=$maxDisplayTimesEveryDay, maxDisplayTimes=$maxDisplayTimes, maxClickTimes=$maxClickTimes, apps=$apps, category=$category, priority=$priority)"
    }
}
