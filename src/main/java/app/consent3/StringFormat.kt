/*
 * Gathers callbacks for the consent manager SDK, an app message hub, installer-name resolution,
 * Firebase component provision and a feature check in one class. Each method works on its own and
 * keeps no state in the instance. The companion adds static helpers for summing sizes and building
 * or formatting strings.
 */
package app.consent3

import app.billing3.FeatureCheck
import app.boost.core2.CrashReporter
import app.boost.core2.MessageHub
import app.network2.AppContext
import app.components.ProviderContext
import app.components.ResultProvider
import app.dialog.InfoDialog
import app.events.FilterManager
import app.names.ContextNames
import app.shield.ExceptionReporter
import app.ui.text.CoroutineLauncher
import app.ui.text.Dispatchers
import android.content.Context
import android.util.Log
import com.google.android.gms.internal.measurement.z3_2
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import java.util.Arrays
import java.util.Locale
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnConsentReceivedCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

class StringFormat : ResultProvider, OnConsentReceivedCallback, OnButtonClickedCallback,
    OnErrorCallback, MessageHub.Logger2, ContextNames.ContextNameResolver,
    FeatureCheck.Callback {
    /**
     * The message must be non-null or !! throws. The dialog is built on the main dispatcher with
     * the application context, closes by itself and shows no countdown.
     */
    override fun onMessage(message: String?) {

        val text = message!!

        val context = AppContext.getContext()

        CoroutineLauncher.asyncMain(Dispatchers.main) {

            InfoDialog(
                context,
                text,
                autoClose = true,
                counting = false,
                onDismiss = {},
            )

        }

    }

    /**
     * Returns an empty string when the package manager reports no installer for this package;
     * otherwise the result comes from FirebaseCommonRegistrar.a applied to the installer's package
     * name.
     */
    override fun resolve(context: Context): String {

        val installerPackageName =
            context.packageManager.getInstallerPackageName(context.packageName)

        return if (installerPackageName != null) FirebaseCommonRegistrar.a(
            installerPackageName
        ) else ""
    }

    override fun provide(input: ProviderContext): Any? {

        val result = FirebaseInstallationsRegistrar.a(input)

        return result
    }

    /**
     * FilterManager starts only when enabled is true and ExceptionReporter has no report for
     * FilterManager; a throw during start-up is passed to reportCrash instead of propagating.
     */
    override fun onCompleted(enabled: Boolean) {
        if (enabled) {
            if (!ExceptionReporter.wasReported(FilterManager::class.java)) {
                try {
                    // The flag is set before initialize runs.
                    FilterManager.enabled.set(true)
                    FilterManager.initialize()
                } catch (e: Throwable) {
                    ExceptionReporter.reportCrash(e, FilterManager::class.java)
                }
            }
        }
    }

    override fun onButtonClicked(event: CmpButtonEvent) {

        val message = event.toString()

        // 3 is the debug log level
        if (CrashReporter.logLevel <= 3) {
            Log.d(
                "CMP",
                message
            )
        }

    }

    override fun onConsentReceived() {
        CmpManager.a()
    }

    override fun onErrorOccurred(error: CmpError, message: String) {

    }

    companion object {

        @JvmStatic
        fun addSizes(energy: Int, heroic: Int, droid: Int, tag: Int): Int =
            z3_2.f(energy) + heroic + droid + tag

        @JvmStatic
        fun appendAndBuild (blood: StringBuilder, rage: Int, death: String): String {

            blood.append (rage)

            return blood.append(death).toString ()
        }

        @JvmStatic
        fun formatArgs(args: Array<Any?>, count: Int, locale: Locale?, format: String, expression: String): String {
            return String.format(locale, format, *Arrays.copyOf(args, count))
        }

        @JvmStatic
        fun isNotNull(list: List<*>?): Boolean = list != null
    }
}
