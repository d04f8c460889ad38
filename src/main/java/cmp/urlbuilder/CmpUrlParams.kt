/*
 * Holds every input CmpUrlBuilder needs for one URL, as a class with read-only properties. The
 * nested factory copies id, domain, gaid, language, appName, designId, jumpToSettingsPage,
 * isDebugMode and packageName from a CmpConfig. It takes the remaining values as arguments, which
 * default to false or to empty lists. equals, hashCode and toString are written by hand over all
 * nineteen properties, so two instances holding the same values compare equal and hash alike.
 */
package cmp.urlbuilder

import net.consentmanager.sdk.consentlayer.model.CmpConfig

/**
 * A null domain makes buildUrl throw. Null designId, consent and string fields, and blank strings,
 * are left out of the URL.
 */
class CmpUrlParams(val useCase: UseCase, val id: String,
    val domain: String?, val gaid: String?,
    val language: String?, val appName: String?,
    val designId: Int?, val jumpToSettingsPage: Boolean,
    val isDebugMode: Boolean, val packageName: String?,
    val isTv: Boolean, val consent: String?,
    val addPurposes: List<String>, val addVendors: List<String>,
    val updateVendors: Boolean, val forceOpen: Boolean,
    val rejectAll: Boolean, val acceptAll: Boolean,
    val darkMode: Boolean) {

    object CmpUrlParamsFactory {
        /**
         * The defaults give a plain request: no purposes or vendors, nothing forced, light mode.
         * Because updateVendors defaults to false, consent-copy URLs carry cmpdontfixpurposes
         * unless the caller passes true.
         */
        fun fromConfig(config: CmpConfig, useCase: UseCase,
                       consent: String?, isTv: Boolean = false,
                       purposes: List<String> = emptyList(), vendors: List<String> = emptyList(),
                       forceOpen: Boolean = false,
                       updateVendors: Boolean = false, rejectAll: Boolean = false,
                       acceptAll: Boolean = false, darkMode: Boolean = false): CmpUrlParams {
            return CmpUrlParams(
                useCase = useCase, id = config.id,
                domain = config.domain, gaid = config.gaid,
                language = config.language, appName = config.appName,
                designId = config.designId,
                jumpToSettingsPage = config.jumpToSettingsPage,
                isDebugMode = config.isDebugMode,
                packageName = config.packageName,
                isTv = isTv, consent = consent,
                addPurposes = purposes, addVendors = vendors,
                updateVendors = updateVendors,
                forceOpen = forceOpen, rejectAll = rejectAll, acceptAll = acceptAll, darkMode = darkMode
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CmpUrlParams) return false
        // The lists compare by content, so two params built from distinct lists with the same
        // items are equal.
        return useCase            == other.useCase &&
                id                == other.id &&
                domain            == other.domain &&
                gaid              == other.gaid &&
                language          == other.language &&
                appName           == other.appName &&
                designId          == other.designId &&
                jumpToSettingsPage== other.jumpToSettingsPage &&
                isDebugMode       == other.isDebugMode &&
                packageName       == other.packageName &&
                isTv              == other.isTv &&
                consent           == other.consent &&
                addPurposes       == other.addPurposes &&
                addVendors        == other.addVendors &&
                updateVendors     == other.updateVendors &&
                forceOpen         == other.forceOpen &&
                rejectAll         == other.rejectAll &&
                acceptAll         == other.acceptAll &&
                darkMode          == other.darkMode
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier chain in the same field order as equals. A null field adds 0,
        // and a boolean adds 1 when true and 0 when false.
        var result = useCase.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + (gaid?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (appName?.hashCode() ?: 0)
        result = 31 * result + (designId?.hashCode() ?: 0)
        result = 31 * result + (if (jumpToSettingsPage) 1 else 0)
        result = 31 * result + (if (isDebugMode) 1 else 0)
        result = 31 * result + (packageName?.hashCode() ?: 0)
        result = 31 * result + (if (isTv) 1 else 0)
        result = 31 * result + (consent?.hashCode() ?: 0)
        // List hash codes depend on content, which keeps this in step with the list comparison in
        // equals.
        result = 31 * result + addPurposes.hashCode()
        result = 31 * result + addVendors.hashCode()
        result = 31 * result + (if (updateVendors) 1 else 0)
        result = 31 * result + (if (forceOpen) 1 else 0)
        result = 31 * result + (if (rejectAll) 1 else 0)
        result = 31 * result + (if (acceptAll) 1 else 0)
        // skipCookies is always false and adds nothing but the extra factor
        result = 31 * result
        result = 31 * result + (if (darkMode) 1 else 0)
        return result
    }

    override fun toString(): String {
        // gaid and consent appear here in plain text, so logging this string prints them.
        return "CmpUrlParams(useCase=$useCase, id=$id, domain=$domain, gaid=$gaid, language=$language, appName=$appName, designId=$designId, jumpToSettingsPage=$jumpToSettingsPage, isDebugMode=$isDebugMode, packageName=$packageName, isTv=$isTv, consent=$consent, addPurposes=$addPurposes, addVendors=$addVendors, updateVendors=$updateVendors, forceOpen=$forceOpen, rejectAll=$rejectAll, acceptAll=$acceptAll, skipCookies=false, darkMode=$darkMode)"
    }

}
