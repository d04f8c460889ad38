/*
 * Keeps process-wide device facts in mutable singleton state: a device ID, a region check, and
 * screen-size fields that screenSizeCoroutine fills in. getDeviceId and isRussianRegion each
 * compute a value once and cache it in a private field, so later calls get the first result for
 * the life of the process. The ID cache is bypassed while DnsConfigHolder.enabled is false.
 */
package app.network2

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import app.boost.core2.DnsConfigHolder
import app.boost.core2.ValidationUtils
import app.feedback4.AppLogger
import com.jalvevio.BuildConfig
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Device information utility object
 * Provides device ID, screen size and region detection
 */
object DeviceInfoUtils {
    var recordedFlag: Boolean = false
    var cachedValue: String = ""
    /**
     * screenSizeCoroutine sets this to false after it stores screenSize. Nothing in this object
     * sets it to true.
     */
    var screenSizeLoading: Boolean = false
    var screenSize: String = ""
    /**
     * Null means not yet computed. After the first isRussianRegion call it keeps that result.
     */
    private var russiaCache: Boolean? = null
    private var androidId: String = ""

    // Returns the application context, falling back to ActivityThread.currentApplication() via reflection
    private fun resolveContext(): Context {
        // The reflective lookup runs only when AppContext.application is null. If it throws,
        // application is read once more before failing.
        return AppContext.application ?: try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

    /**
     * Get device ID (android_id, or a random UUID when android_id use is disabled)
     * @return Device ID string
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        // While disabled, every call returns a fresh UUID and nothing is cached.
        if (!DnsConfigHolder.enabled) {
            return UUID.randomUUID().toString()
        }
        if (ValidationUtils.isNotEmpty(androidId)) {
            return androidId
        }
        val context = resolveContext()
        var str = Settings.Secure.getString(context.contentResolver, "android_id")
        // An empty ID is stored as "", so the next call queries Settings again.
        if (TextUtils.isEmpty(str)) {
            str = ""
        }
        androidId = str
        return androidId
    }

    /**
     * Check whether the device appears to be in Russia or Iran
     * Results are cached for performance
     * @return True if the SIM operator, language or timezone points to Russia, or the timezone to Iran
     */
    fun isRussianRegion(): Boolean {
        russiaCache?.let { return it }
        // In non-release builds, a fake operator from preferences takes priority. A null fake
        // falls back to the real one.
        val simOperator = if (BuildConfig.BUILD_TYPE == "release") {
            SimCarrierChecker.getSimOperator2()
        } else {
            AppPreferences.getFakeSimOperator() ?: SimCarrierChecker.getSimOperator2()
        }
        // The checks stop at the first match, in this order: operator prefix "250", language,
        // Russian timezone, Tehran. For example, language ru with Asia/Tehran returns true through
        // the language branch and logs Russia.
        val isRussia = when {
            simOperator?.startsWith("250") == true -> {
                AppLogger.Logger.info("BOOT", "Detecting the current country as Russia through the SIM card operator")
                true
            }
            Locale.getDefault().language == Locale("ru").language -> {
                AppLogger.Logger.info("BOOT", "Detecting the current country as Russia through the local language")
                true
            }
            else -> {
                val russianTimezones = setOf(
                    "Europe/Kaliningrad", "Europe/Volgograd", "Europe/Kirov", "Europe/Moscow",
                    "Europe/Saratov", "Europe/Samara", "Asia/Yekaterinburg", "Asia/Omsk",
                    "Asia/Barnaul", "Asia/Krasnoyarsk", "Asia/Novosibirsk", "Asia/Irkutsk",
                    "Asia/Chita", "Asia/Vladivostok", "Asia/Magadan", "Asia/Sakhalin",
                    "Asia/Srednekolymsk", "Asia/Anadyr", "Asia/Kamchatka", "Asia/Yakutsk"
                )
                val currentTimezone = TimeZone.getDefault().id
                if (russianTimezones.contains(currentTimezone)) {
                    AppLogger.Logger.info("BOOT", "Detecting the current country as Russia through the local timezone: $currentTimezone")
                    true
                } else {
                    // Iran also yields true, so callers cannot tell the two regions apart.
                    val isIran = TimeZone.getDefault().id == "Asia/Tehran"
                    if (isIran) {
                        AppLogger.Logger.info("BOOT", "Detecting the current country as iran through the local timezone: Asia/Tehran")
                    }
                    isIran
                }
            }
        }
        // False is cached too, so a later change of SIM, locale or timezone is not noticed.
        russiaCache = isRussia
        return isRussia
    }
}
