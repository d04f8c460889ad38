/*
 * Holds a read-only snapshot of app settings: smart-login flags and options, session timeout,
 * dialog and event-binding switches, error classification, and several optional links and JSON
 * arrays. The only constructor copies chosen arguments straight into properties. Nothing is
 * computed, defaulted or validated, so a null argument stays null.
 */
package app.billing3

import com.facebook.internal.FacebookRequestErrorClassification
import com.facebook.internal.SmartLoginOption
import java.util.EnumSet
import java.util.HashMap
import org.json.JSONArray

class AppSettings {
    val smartLoginEnabled: Boolean
    val smartLoginOptions: EnumSet<SmartLoginOption>
    /**
     * Takes sessionTimeoutInSeconds unchanged; no unit conversion happens here.
     */
    val sessionTimeout: Int
    val dialogFeatureEnabled: Boolean
    val smartLoginLink: String?

    val upgradeLink: String?

    val errorClassification: FacebookRequestErrorClassification
    val automaticLoggingEnabled: Boolean
    val eventBindingsEnabled: Boolean
    /**
     * Null whenever the caller passes null, so readers must null-check rather than expect an empty
     * array; the same holds for dialogConfigs and restrictiveParams.
     */
    val eventBindings: JSONArray?

    val sdkUpdateMessage: String

    val dialogLink: String?

    val dialogConfigs: JSONArray?


    val restrictiveParams: JSONArray?

    // nuxContent, dialogConfigurations and the two icon URLs are accepted but not kept
    constructor(
        smartLoginEnabled: Boolean,
        nuxContent: String,
        sessionTimeoutInSeconds: Int,
        smartLoginOptions: EnumSet<SmartLoginOption>,
        dialogConfigurations: HashMap<*, *>,
        automaticLoggingEnabled: Boolean,
        errorClassification: FacebookRequestErrorClassification,
        smartLoginBookmarkIconURL: String,
        smartLoginMenuIconURL: String,
        dialogFeatureEnabled: Boolean,
        eventBindingsEnabled: Boolean,
        eventBindings: JSONArray?,
        sdkUpdateMessage: String,
        upgradeLink: String?,
        dialogLink: String?,
        smartLoginLink: String?,
        dialogConfigs: JSONArray?,
        restrictiveParams: JSONArray?
    ) {
        this.smartLoginEnabled = smartLoginEnabled
        sessionTimeout = sessionTimeoutInSeconds
        this.smartLoginOptions = smartLoginOptions
        this.automaticLoggingEnabled = automaticLoggingEnabled
        this.errorClassification = errorClassification
        this.dialogFeatureEnabled = dialogFeatureEnabled
        this.eventBindingsEnabled = eventBindingsEnabled
        this.eventBindings = eventBindings
        this.sdkUpdateMessage = sdkUpdateMessage
        this.upgradeLink = upgradeLink
        this.dialogLink = dialogLink
        this.smartLoginLink = smartLoginLink
        this.dialogConfigs = dialogConfigs
        this.restrictiveParams = restrictiveParams
    }

    /**
     * A nested, not inner, class, so it holds no reference to an AppSettings instance; it just
     * pairs two non-null strings.
     */
    class StringPair(val first: String, val second: String)
}
