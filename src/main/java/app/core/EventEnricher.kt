/*
 * Filters and enriches outgoing Sentry events and adjusts tracked analytics events before they are
 * recorded. execute drops some events and attaches non-empty log files to the rest through the
 * hint, while onTrackEvent adds session fields to the app end event.
 */
package app.core

import com.jalvevio.BuildConfig

import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack
import io.sentry.Attachment
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.exception.SentryHttpClientException
import java.io.File
import app.boost.core2.BoostTaskFactory
import org.json.JSONException
import org.json.JSONObject
import app.network2.AppState
import app.network2.DivLogProvider
import app.network2.AppContext
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper

class EventEnricher : SensorsDataTrackEventCallBack, SentryOptions.BeforeSendCallback {
    companion object {
        @JvmStatic fun concatStrings(prefix: String, value: String): StringBuilder = StringBuilder(prefix).append(value)
        @JvmStatic fun isNotNull(value: Any?): Boolean = value != null
    }


    /**
     * Drops HTTP client errors outside release builds and events from another process,
     * and attaches log files to the rest.
     * @param hint allows attach extra data to event, in this case files with logs
     */
    override fun execute(event: SentryEvent, hint: Hint): SentryEvent? {
        if (event.throwable is SentryHttpClientException) {
            if (BuildConfig.BUILD_TYPE != "release") {
                // In release builds these exceptions skip this branch and go on through the checks
                // below.
                BoostTaskFactory.logDebug("error occur,msg=" + event.throwable)
                return null
            }
        }
        // 有些事件不在当前进程上报，丢弃
        if ((event.tags?.get("vpn.progress") as String?) != (!AppContext.isMainProcess()).toString()) {
            return null
        }
        var SAF_STATUS = false
        // Having passed the check above, this is true only outside the main process.
        event.tags?.also { val sb = it.get("vpn.progress"); if (sb is String) SAF_STATUS = sb == true.toString() }
        hint.also { attachments ->
            if (SAF_STATUS) DivLogProvider.divLogger.listLogFiles().orEmpty()
                .filter { (it as File).length() > 0 }.map { Attachment((it as File).absolutePath, it.name) }
                .forEach { attachments.addAttachment(it) }
            AppLogger.Logger.LogTree.instance.listLogFiles().orEmpty().filter { (it as File).length() > 0 }.map { Attachment((it as File).absolutePath, it.name) }
                .forEach { attachments.addAttachment(it) }
            BoostTaskFactory.dumpLogcat()?.also { attachments.addAttachment(Attachment(it.absolutePath, it.name)) }
            // Game log attachments get a game_ prefix on their names.
            FeedbackHelper.gameLogProvider?.also { it.getLogFiles().forEach { attachments.addAttachment(Attachment(it.absolutePath, "game_" + it.name)) } }
        }
        return event
    }
    @Throws(JSONException::class)
    override fun onTrackEvent(eventName: String, properties: JSONObject): Boolean { if (eventName == "\$AppEnd") { properties.put("duration", AppState.timestamp); properties.put("is_to_background", !AppState.isForeground) }; return true }
}
