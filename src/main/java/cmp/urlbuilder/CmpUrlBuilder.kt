/*
 * Turns a CmpUrlParams into the URL string for the consent layer. buildUrl starts from a fixed
 * base that holds the domain and the id, then picks a group of query pieces by useCase. The
 * private helpers all append into one shared StringBuilder, so the order of calls is the order of
 * the pieces in the URL. appendParam drops null or blank values, and appendFlag writes a bare key
 * only when it is true. Values are appended as they are, with no URL encoding. Once
 * appendImportParams has written its '#', every later piece lands in the fragment.
 */
package cmp.urlbuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random

/**
 * This class is used to build the URL of CMP from the given parameters.
 */
object CmpUrlBuilder {

    /**
     * appendCommonParams sends this as cmpsdkv, so every use case except the else branch of
     * buildUrl carries it.
     */
    const val APP_VERSION : String = "2.4.0"


    /**
     * Builds the full URL of CMP.
     */
    fun buildUrl(params: CmpUrlParams): String {
        val id = requireNotNull(params.id)
        val domain = requireNotNull(params.domain)
        val baseUrl = "https://%s/delivery/appcmp_v5.php?cdid=%s"
        // The domain fills the first %s and the id the second. With id x1 the query starts with
        // cdid=x1, so every piece appended after it begins with '&'.
        val url = String.format(baseUrl, domain, id)
        val result = StringBuilder(url)

        val consent: String? = params.consent
        // Use cases not listed here fall to the empty else branch and get only the base URL.
        when (params.useCase) {
            UseCase.SHOW_DESIGN_CMP, UseCase.SHOW_TV_DESIGN -> appendDesignParams(
                result,
                params
            )

            UseCase.CONSENT_SYNC -> {
                appendCommonParams(result, params)
                // The import runs before cmpskipcookies, so that flag comes after the '#'.
                consent?.let { appendImportParams(it, result) }
                appendParam(result, "cmpskipcookies", "1")
            }

            UseCase.OPEN_DESIGNEDSETTINGS -> {
                appendCommonParams(result, params)
                consent?.let { appendImportParams(it, result) }
            }

            UseCase.CONSENT_COPY -> {
                appendCommonParams(result, params)
                consent?.let { appendImportParams(it, result) }
                // An empty addPurposes joins to an empty string, which appendParam skips; a list
                // of 1 and 3 gives cmpsetpurposes=1_3.
                appendParam(result, "cmpsetpurposes", params.addPurposes.joinToString("_"))
                // The flag is written when updateVendors is false, which is the factory default.
                appendFlag(result, "cmpdontfixpurposes", !params.updateVendors)
                appendParam(result, "cmpautoaccept", "1")
                appendFlag(result, "cmpscreen", true)
            }

            UseCase.CONSENT_COPY_WITH_FORCE -> {
                appendCommonParams(result, params)
                consent?.let { appendImportParams(it, result) }
                appendParam(result, "cmpsetpurposes", params.addPurposes.joinToString("_"))
                appendFlag(result, "cmpdontfixpurposes", !params.updateVendors)
                // This branch matches CONSENT_COPY except that it sets auto reject instead of auto
                // accept.
                appendFlag(result, "cmpautoreject", true)
                appendFlag(result, "cmpscreen", true)
            }

            UseCase.VENDORS_AUTO_ACCEPT -> {
                appendCommonParams(result, params)
                consent?.let { appendImportParams(it, result) }
                appendParam(result, "cmpsetvendors", params.addVendors.joinToString("_"))
                appendParam(result, "cmpautoaccept", "1")
                appendFlag(result, "cmpscreen", true)
            }

            UseCase.VENDORS_AUTO_REJECT -> {
                appendCommonParams(result, params)
                consent?.let { appendImportParams(it, result) }
                appendParam(result, "cmpsetvendors", params.addVendors.joinToString("_"))
                appendFlag(result, "cmpautoreject", true)
                appendFlag(result, "cmpscreen", true)
            }

            UseCase.AUTO_ACCEPT_OR_REJECT_ALL -> {
                appendCommonParams(result, params)
                // The two checks are independent, so if both flags are true the URL gets both
                // keys, and if neither is true it gets no auto key.
                if (params.acceptAll) {
                    appendParam(result, "cmpautoaccept", "1")
                }
                if (params.rejectAll) {
                    appendParam(result, "cmpautoreject", "1")
                }
                appendFlag(result, "cmpscreen", true)
            }

           else -> { }
        }
        return result.toString()
    }

    private fun appendCommonParams(
        result: StringBuilder,
        params: CmpUrlParams
    ) {
        // GAID
        if (!params.gaid.isNullOrBlank()) {
            result.append("&idfa=" + params.gaid)
        }

        // Language
        if (!params.language.isNullOrBlank()) {
            result.append("&cmplang=" + params.language)
        }

        // App Name
        params.appName?.replace(" ", "-")?.let {
            if (it.isNotBlank()) {
                result.append("&appname=" + it)
            }
        }

        // Package/Bundle Id
        if (!params.packageName.isNullOrBlank()) {
            result.append("&appid=" + params.packageName)
        }

        // SDK flag
        appendParam(result, "cmpsdkv", APP_VERSION)

        // debug infos
        appendFlag(result, "cmpdebug", params.isDebugMode)
    }

    private fun appendImportParams(
        payload: String,
        result: StringBuilder
    ) {
        val random = Random()

        // The value is the ddMMyyyy form of today followed by a random number from 0 to 9999 with
        // no padding, so a random 7 adds one digit and 9999 adds four.
        val zt = String.format(
            Locale.ENGLISH,
            "%s%d",
            SimpleDateFormat("ddMMyyyy", Locale.ENGLISH).format(Calendar.getInstance().time),
            random.nextInt(10000)
        )

        appendParam(result, "zt", zt)
        // The import payload is appended raw after '#', so it and every later piece sit in the
        // fragment rather than the query.
        result.append("#cmpimport=" + payload)
    }

    private fun appendFlag(result: StringBuilder, flag: String, expected: Boolean) {
        if (expected) {
            result.append("&$flag")
        }
    }

    /**
     * The order here is common pieces, tvsdk, usedesign, then the import; cmpscreencustom,
     * cmpdarkmode and cmpscreen therefore follow the import fragment whenever consent is set.
     */
    private fun appendDesignParams(result: StringBuilder, params: CmpUrlParams) {
        appendCommonParams(result, params)

        if (params.isTv) {
            appendParam(result, "tvsdk", "1")
        }

        // Design Id
        params.designId?.let {
            appendParam(result, "usedesign", "$it")
        }

        // Consent import
        params.consent?.let {
            appendImportParams(it, result)
        }

        // Show Settings page
        appendFlag(result, "cmpscreencustom", params.jumpToSettingsPage)

        // Dark Mode
        if (params.darkMode) {
            // Unlike the other switches, dark mode is always written, as either 1 or 0.
            result.append("&cmpdarkmode=1")
        } else {
            result.append("&cmpdarkmode=0")
        }

        // Force screen
        appendFlag(result, "cmpscreen", params.forceOpen)
    }

    private fun appendParam(result: StringBuilder, key: String, value: String?) {
        // Null, empty and whitespace-only values are skipped, so callers can pass optional values
        // without checking them first.
        if (!value.isNullOrBlank()) {
            result.append("&" + key + "=" + value)
        }
    }
}
