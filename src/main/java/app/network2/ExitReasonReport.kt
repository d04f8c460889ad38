/*
 * Builds one analytics breadcrumb that records why the app process last exited. The exit reason
 * code is combined with foreground, boost, screen and battery-optimization state that the caller
 * captures into constructor fields. The class is a function object, so it can be passed wherever a
 * () -> Unit is expected. invoke only reads those fields, turns each into a named key/value pair
 * and sends them all in a single EventLogger.trackEvent call. Elapsed durations are measured
 * against the supplied timestamp, not the current clock.
 */
package app.network2

import android.app.ApplicationExitInfo
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger

/**
 * appState and screenState are (flag, since-time in ms) pairs. When a pair is null its flag is
 * reported as true, and a null or zero since-time is reported as a duration of 0. boostRecord is
 * read only when invoke runs, so later writes to its element before then are reflected.
 */
class ExitReasonReport(
    private val reasonCode: Int,
    private val reasonText: String,
    private val appState: kotlin.Pair<Boolean, kotlin.Long>?,
    private val timestamp: kotlin.Long,
    private val boostDuration: kotlin.Int,
    private val boostRecord: kotlin.jvm.internal.Ref.IntRef,
    private val screenLocked: Boolean,
    private val screenState: kotlin.Pair<Boolean, kotlin.Long>?,
    private val ignoreBatteryOptimize : kotlin.Boolean
) : () -> kotlin.Unit {
    override fun invoke() {
        val exitReason = kotlin.Pair("reason", reasonCode)
        // Codes not listed here, for example ones added by newer platform releases, are reported
        // as REASON_UNKNOWN.
        val exitReasonStr = kotlin.Pair("reason_str", when (reasonCode) {
            ApplicationExitInfo.REASON_EXIT_SELF -> "REASON_EXIT_SELF"
            ApplicationExitInfo.REASON_SIGNALED -> "REASON_SIGNALED"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "REASON_LOW_MEMORY"
            ApplicationExitInfo.REASON_CRASH -> "REASON_CRASH"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "REASON_CRASH_NATIVE"
            ApplicationExitInfo.REASON_ANR -> "REASON_ANR"
            ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "REASON_INITIALIZATION_FAILURE"
            ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "REASON_PERMISSION_CHANGE"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "REASON_EXCESSIVE_RESOURCE_USAGE"
            ApplicationExitInfo.REASON_USER_REQUESTED -> "REASON_USER_REQUESTED"
            ApplicationExitInfo.REASON_USER_STOPPED -> "REASON_USER_STOPPED"
            ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "REASON_DEPENDENCY_DIED"
            ApplicationExitInfo.REASON_OTHER -> "REASON_OTHER"
            ApplicationExitInfo.REASON_FREEZER -> "REASON_FREEZER"
            ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "REASON_PACKAGE_STATE_CHANGE"
            ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "REASON_PACKAGE_UPDATED"
            else -> "REASON_UNKNOWN"
        })
        // 描述以 "[" 开头时，取第一对方括号中的内容作为子原因
        val subReasonStr = if (reasonText.isNotEmpty() && reasonText.startsWith("[")) {
            val startIndex = reasonText.indexOf('[')
            val endIndex = reasonText.indexOf(']')
            // For example "[lmk] killed" gives startIndex 0 and endIndex 4, so the sub-reason is
            // "lmk". Both "[]x" (empty brackets) and text with no "]" fall back to UNKNOWN.
            if (endIndex != -1 && startIndex + 1 < endIndex) {
                reasonText.substring(startIndex + 1, endIndex)
            } else {
                "UNKNOWN"
            }
        } else {
            "UNKNOWN"
        }

        val subReason = kotlin.Pair("sub_reason_str", subReasonStr)
        val description = kotlin.Pair("reason_desc", reasonText)

        val isInForeground = kotlin.Pair("app_state_foreground", appState?.first ?: true)
        // Elvis binds tighter than ==, so this tests (second ?: 0) == 0, and the !! only runs when
        // second is non-null and non-zero. For example, timestamp 130000 and second 10000 give 120
        // seconds.
        val foregroundDuration = if (appState?.second ?: 0L == 0L) 0 else (timestamp - appState!!.second) / 1000
        // The duration is whole seconds after integer division, narrowed to Int for the event.
        val foregroundDurationPair = kotlin.Pair("app_state_duration", foregroundDuration.toInt())

        val boostAcceleratingPair = kotlin.Pair("boost_duration", boostDuration)
        val boostDurationRecordedPair = kotlin.Pair("boost_duration_recorded", boostRecord.element)

        val screenLockedPair = kotlin.Pair("screen_locked", screenLocked)
        val screenOnState = kotlin.Pair("screen_state_on", screenState?.first ?: true)
        val screenStateDuration =
            if (screenState?.second ?: 0L == 0L) 0 else (timestamp - screenState!!.second) / 1000
        val screenStateDurationPair = kotlin.Pair("screen_state_duration", screenStateDuration.toInt())
        val ignoreBatteryOptimizePair = kotlin.Pair("ignore_battery_optimize", ignoreBatteryOptimize)
        EventLogger.trackEvent(
            Breadcrumb(
                "app_last_exit_reason_app",
                arrayOf(
                    exitReason,
                    exitReasonStr,
                    subReason,
                    description,
                    isInForeground,
                    foregroundDurationPair,
                    boostAcceleratingPair,
                    boostDurationRecordedPair,
                    screenLockedPair,
                    screenOnState,
                    screenStateDurationPair,
                    ignoreBatteryOptimizePair
                ), true, false
            )
        )
    }

}
