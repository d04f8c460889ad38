/*
 * Implements several SDK callback interfaces in one class and picks its behaviour by the kind
 * passed to the constructor, so one instance serves one role. In onCompleted, kind 3 gathers
 * stored error reports, sorts them and uploads up to a fixed cap, while any other kind only raises
 * a Defaults flag. The other overrides each return a value or log a message without reading kind.
 */
package app.core

import app.analytics2.AppAnalytics
import android.content.Context
import android.provider.Settings
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import components.ProviderContext
import components.ResultProvider
import consent.ConsentInitializer
import app.instrument.ReportSender
import io.sentry.b2_2
import java.io.File
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import org.json.JSONArray
import org.json.JSONObject
import app.report.CreatedAtComparator
import reports.ErrorReportFileFilter
import app.report.ReportEntry
import app.report.ValidReportsCallback
import sdk.Defaults
import sdk.SdkSettings
import app.feedback4.AppLogger
import toolkit.FeatureToggles
import toolkit.SdkUtils

class AnalyticsComponent(@JvmField val kind: Int) : ResultProvider, SensorsDataDynamicSuperProperties, FeatureToggles.Callback,
    io.sentry.util.g_2.a_2, io.sentry.android.core.util.a_2.a_3, OnNotOpenedCallback {
    // the consent variant always runs as kind 9
    constructor(initializer: ConsentInitializer) : this(9)
    companion object {
        // Maps a nullable flag to three codes: null gives 1, true gives 2 and false gives 3.
        @JvmStatic fun toTriState(value: Boolean?): Int = value?.let { if (it) 2 else 3 } ?: 1
        // Joins in the order prefix, suffix, value, so (5, "a", "b") gives "ab5".
        @JvmStatic fun concatValues(value: Int, prefix: String, suffix: String): String = prefix + suffix + value
        @JvmStatic fun longToString(value: Long, prefix: String): String = StringBuilder(prefix).append(value).toString()
        // copyOf(count) truncates args, or pads them with nulls when count exceeds their size,
        // before formatting.
        @JvmStatic fun formatArgs(args: Array<Any?>, count: Int, fmt: String, expression: String): String = String.format(fmt, *args.copyOf(count))
        @JvmStatic fun appendAll(prefix: StringBuilder, middle: String, start: String, end: String): Unit { prefix.append(middle); prefix.append(start); prefix.append(end) }
    }

    /**
     * Reads the device_name global setting; the result is null when that setting is absent.
     */
    override fun a(ctx: Context): Any? = Settings.Global.getString(ctx.contentResolver, "device_name")

    override fun createComponent(container: ProviderContext): Any = ExecutorsRegistrar.c.get()

    override fun d(): Any = b2_2.a()

    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            3 -> if (enabled) {
                if (SdkSettings.isAutoLogEnabled() && !SdkUtils.isDataRestricted()) {
                    val dir = ReportSender.reportDir()
                    // A missing report directory gives an empty array, so the loop is skipped and
                    // an empty batch is still sent below.
                    val files: Array<File> = if (dir == null) emptyArray() else dir.listFiles(ErrorReportFileFilter())
                    val list = ArrayList<ReportEntry>()
                    for (file in files) {
                        val entry = ReportEntry(); entry.fileName = file.name
                        val json = ReportSender.readReport(entry.fileName)
                        // When the report cannot be read, the entry keeps its default fields;
                        // otherwise a missing timestamp becomes 0.
                        json?.let { entry.timestamp = it.optLong("timestamp", 0); entry.errorMessage = it.optString("error_message", null) }
                        // Only entries with both an error message and a timestamp are kept for
                        // upload.
                        if (entry.errorMessage != null && entry.timestamp != null) list.add(entry)
                    }
                    // Sorting happens before the cap below, so the comparator decides which
                    // reports fall inside the first 1000.
                    list.sortWith(CreatedAtComparator())
                    val arr = JSONArray()
                    var added = 0
                    // sends at most 1000 reports
                    while (added < list.size && added < 1000) { arr.put(list[added]); added++ }
                    ReportSender.sendReports("error_reports", arr, ValidReportsCallback(list))
                }
            }
            else -> if (enabled) Defaults.secondaryFeatureEnabled = true
        }
    }
    override fun getDynamicSuperProperties(): JSONObject? = try {
        val props = JSONObject(); AppAnalytics.addUserProperties(props); props
    } catch (e: Exception) { e.printStackTrace(); null }


    override fun onConsentLayerNotOpened() { AppLogger.log("UI", "[CMP] init :cmpNotOpenedCallback called.") }
}
