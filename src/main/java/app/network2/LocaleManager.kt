/*
 * Resolves and changes the app's UI language. A per-app locale set through AppCompatDelegate wins.
 * Without one, getLanguage2 falls back to fallbackLanguage or the system default, and getLocale
 * matches the device configuration against the fixed list from getSupportedLanguages, ending at
 * English. setLocale applies a choice app-wide, writes its language to the key-value store that
 * non-main processes read, and notifies the listeners registered through addListener, both under
 * the object's lock.
 */
package app.network2

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.model.LanguageItem
import com.ps.framework.core.BaseActivity
import java.util.HashSet
import java.util.Locale

object LocaleManager {
    /**
     * Created on the first addListener call; addListener and setLocale both lock on this object,
     * so adding and notifying never overlap, and the HashSet keeps one entry per equal callback.
     */
    @JvmField
    var listeners: HashSet<CompletionCallback>? = null
    /**
     * Read only by getLanguage2, in the main process, when no per-app locale is set.
     */
    @JvmField
    var fallbackLanguage: String? = null
    @JvmField
    var savedLanguage: String? = null

    @JvmStatic
    fun getLocaleTag(): String {
        // Turns bare language codes into the tags listed here; e.g. "PT" lowercases to "pt" and
        // gives "pt-BR", while an unlisted code such as "fr" is returned as is.
        val language2 = getLanguage2().lowercase(Locale.ROOT)
        return when (language2) {
            "in" -> "id"
            "pt" -> "pt-BR"
            "ar" -> "ar-BH"
            "ja" -> "ja-JP"
            "en" -> "en-US"
            "th" -> "th-TH"
            else -> language2
        }
    }

    @JvmStatic
    fun getAppLocale(): Locale? {
        val mLocales = AppCompatDelegate.getApplicationLocales()
        // Only the first entry counts; an empty list means no per-app locale is set, and null lets
        // callers fall back.
        if (mLocales.size() > 0) {
            return mLocales[0]
        }
        return null
    }

    @JvmStatic
    fun getLanguage2(): String {
        // Outside the main process, AppCompatDelegate is not consulted: the language setLocale
        // stored is used, then the system default.
        if (!AppContext.isMainProcess()) {
            return LocalStore.getKvStore().getString("locale_language", null) ?: Locale.getDefault().language
        }
        getAppLocale()?.language?.let {
            return it
        }
        // The return inside run leaves the whole function, so a null fallbackLanguage yields the
        // system language, or English if that is null.
        val str = fallbackLanguage ?: run {
            return Locale.getDefault().language ?: Locale.ENGLISH.language
        }
        return str
    }

    @JvmStatic
    fun matchSupportedLocale(configuration: Configuration): Locale {
        var firstMatch: Locale? = null
        val locale =
            if (Build.VERSION.SDK_INT < 24 || configuration.locales.isEmpty) {
                configuration.locale
            } else {
                configuration.locales[0]
            }
        val supportedLanguages = getSupportedLanguages()
        if (supportedLanguages.isNotEmpty()) {
            // Entries are tried in list order and the first hit wins; e.g. a device locale "de-AT"
            // matches no tag exactly, but its language "de" equals the German entry, so the result
            // is the "de" locale.
            for (item in supportedLanguages) {
                val str = locale.toLanguageTag()
                // "zh-TW" matches the "zh-Hant" entry on newer APIs and the "zh-TW" entry on API
                // 23 and lower; every other tag, or its language alone, is compared without case,
                // so "nl" or "nl-NL" matches "NL".
                if ((Build.VERSION.SDK_INT <= 23 && str == "zh-TW" && item.tag == "zh-TW") || (str == "zh-TW" && item.tag == "zh-Hant")
                    || str.equals(item.tag, ignoreCase = true)
                ) {
                    firstMatch = locale
                    break
                }
                // A language-only match gives the entry's own locale, so "nl-NL" gives "nl".
                if (locale.language.equals(item.tag, ignoreCase = true)) {
                    firstMatch = Locale.forLanguageTag(item.tag)
                    break
                }
            }
        }
        if (firstMatch != null) {
            return firstMatch
        }
        // When no entry matches, including an empty list, English is returned.
        return Locale.ENGLISH
    }


    @JvmStatic
    fun getLocale(context: BaseActivity): Locale {
        // A per-app locale set through setLocale takes precedence over the activity's own
        // configuration.
        var locale: Locale? = getAppLocale()
        if (locale == null) {
            val resources = context.getResources()
            val configuration = resources.getConfiguration()
            return matchSupportedLocale(configuration)
        }
        return locale
    }


    @JvmStatic
    fun getSupportedLanguages(): ArrayList<LanguageItem> {
        // Each entry pairs a tag with two resource ids; the uppercase tags depend on the
        // case-insensitive matching, and the Chinese tag changes with the API level to agree with
        // the check in matchSupportedLocale.
        val arrayList = arrayListOf(
            LanguageItem(
                Locale.ENGLISH.toLanguageTag(),
                2131886421,
                2131886421
            ),
            LanguageItem(
                Locale.FRENCH.toLanguageTag(),
                2131886427,
                2131886410
            ),
            LanguageItem(
                Locale.GERMAN.toLanguageTag(),
                2131886425,
                2131886408
            ),
            LanguageItem(
                Locale.ITALIAN.toLanguageTag(),
                2131886429,
                2131886412
            ),
            LanguageItem(
                "NL",
                2131886432,
                2131886415
            ),
            LanguageItem(
                "DA",
                2131886424,
                2131886407
            ),
            LanguageItem(
                "AR",
                2131886423,
                2131886406
            ),
            LanguageItem(
                "RU",
                2131886434,
                2131886417
            ),
            LanguageItem(
                "ES",
                2131886426,
                2131886409
            ),
            LanguageItem(
                "SV",
                2131886435,
                2131886418
            ),
            LanguageItem(
                Locale.JAPAN.toLanguageTag(),
                2131886430,
                2131886413
            ),
            LanguageItem(
                Locale.KOREA.toLanguageTag(),
                2131886431,
                2131886414
            ),
            LanguageItem(
                Locale.forLanguageTag(if (Build.VERSION.SDK_INT <= 23) "zh-TW" else "zh-Hant")
                    .toLanguageTag(), 2131886437,
                2131886420
            ),
            LanguageItem(
                Locale.forLanguageTag("pt-BR").toLanguageTag(),
                2131886433,
                2131886416
            ),
            LanguageItem(
                Locale.forLanguageTag("in").toLanguageTag(),
                2131886428,
                2131886411
            ),
            LanguageItem(
                Locale.forLanguageTag("tr").toLanguageTag(),
                2131886436,
                2131886419
            )
        )
        return arrayList
    }

    /**
     * Applies the picked language app-wide, stores it for the other processes (getLanguage2 reads
     * it there) and tells the listeners.
     */
    @JvmStatic
    fun setLocale(context: Context, item: LanguageItem) {
        val locale = Locale.forLanguageTag(item.tag)
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale))
        // Only the language part is stored, so "pt-BR" is saved as "pt", and getLocaleTag maps it
        // back to "pt-BR".
        LocalStore.getKvStore().putString("locale_language", locale.language)
        synchronized(this) {
            // Listeners run on the caller's thread while the lock shared with addListener is held.
            listeners?.forEach { it.onComplete() }
        }
    }

    fun addListener(listener: CompletionCallback) {
        synchronized(this) {
            if (listeners == null) listeners = HashSet()
            listeners?.add(listener)
        }
    }
}
