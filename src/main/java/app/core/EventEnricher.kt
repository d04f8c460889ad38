package app.core

import com.jalvevio.BuildConfig

import android.content.Context
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack
import components.ProviderContext
import components.ResultProvider
import io.sentry.F_2
import io.sentry.O1_2
import io.sentry.b2_2
import io.sentry.exception.SentryHttpClientException
import java.io.File
import logging.DebugLog
import org.json.JSONException
import org.json.JSONObject
import app.network2.AppState
import app.network2.DivLogProvider
import runtime.ProcessUtils
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper

class EventEnricher : ResultProvider, SensorsDataTrackEventCallBack, b2_2.c_2, io.sentry.android.core.util.a_2.a_3 {
    companion object {
        @JvmStatic fun concatStrings(prefix: String, value: String): StringBuilder = StringBuilder(prefix).append(value)
        @JvmStatic fun isNotNull(value: Any?): Boolean = value != null
    }

    /**
     * Any failure while reading the package info yields null.
     */
    override fun a(ctx: Context): Any? = try { ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), androidx.appcompat.app.m_2.a()) } catch (e: Throwable) { null }

    /**
     * Drops HTTP client errors outside release builds and events from another process,
     * and attaches log files to the rest.
     * @param hint allows attach extra data to event, in this case files with logs
     */
    override fun b(event: O1_2, hint: F_2): O1_2? {
        // HTTP client errors are dropped in every build type except "release".
        if (event.a() is SentryHttpClientException) {
            if (BuildConfig.BUILD_TYPE != "release") {
                DebugLog.log("error occur,msg=" + event.a())
                return null
            }
        }
        // 有些事件不在当前进程上报，丢弃
        if ((event.w?.get("vpn.progress") as String?) != (!ProcessUtils.isMainProcess()).toString()) {
            return null
        }
        var SAF_STATUS = false
        // SAF_STATUS is true only when the tag is the string "true", which happens for events kept
        // in a secondary process.
        event.w?.also { val sb = it.get("vpn.progress"); if (sb is String) SAF_STATUS = sb == true.toString() }
        hint.b.also { attachments ->
            if (SAF_STATUS) DivLogProvider.getDivLogger().logFiles()
                .filter { (it as File).length() > 0 }.map { io.sentry.b_2((it as File).absolutePath, it.name) }
                .forEach { attachments.add(it) }
            AppLogger.Companion.LogStore.instance.logFiles().filter { (it as File).length() > 0 }.map { io.sentry.b_2((it as File).absolutePath, it.name) }
                .forEach { attachments.add(it) }
            DebugLog.logFile()?.also { attachments.add(io.sentry.b_2(it.absolutePath, it.name)) }
            // Game log files get a "game_" prefix, so a file with the same name as another log
            // stays separate.
            FeedbackHelper.gameLogSource?.also { it.logFiles().forEach { attachments.add(io.sentry.b_2(it.absolutePath, "game_" + it.name)) } }
        }
        return event
    }
    override fun createComponent(container: ProviderContext): Any = SingletonComponent.INSTANCE
    @Throws(JSONException::class)
    override fun onTrackEvent(eventName: String, properties: JSONObject): Boolean { if (eventName == "\$AppEnd") { properties.put("duration", AppState.duration); properties.put("is_to_background", !AppState.inForeground) }; return true }
}
