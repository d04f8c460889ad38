package app.consent2

import android.content.Context
import android.os.Build
import analytics.DeprecatedEventManager
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.context.VersionComponent.ContextNameResolver
import app.feature.FeatureCheck
import app.feedback4.AppLogger
import app.logging.LogConfig
import app.network2.AppPreferences
import app.network2.ScoreDialogHelper
import app.shield.ExceptionReporter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.sentry.android.core.S_2
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.OnConsentReceivedCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback

/**
 * Shared callback for the review flow, the consent layer, the device
 * form factor lookup and the deprecated events feature check.
 */
class MessageBuilder: OnCompleteListener<Void>, OnConsentReceivedCallback, OnErrorCallback, OnNotOpenedCallback,
	ContextNameResolver, FeatureCheck.Callback
{
	/**
	 * Returns the device form factor, or an empty string for a phone or tablet.
	 */
	override fun resolve(context: Context): String
	{
		val sdk = Build.VERSION.SDK_INT
		// Checks run in this order, so a device reporting several type features gets the first
		// match, television before watch before automotive.
		if(context.packageManager.hasSystemFeature("android.hardware.type.television"))
		{
			return "tv"
		}
		if(context.packageManager.hasSystemFeature("android.hardware.type.watch"))
		{
			return "watch"
		}
		if(context.packageManager.hasSystemFeature("android.hardware.type.automotive"))
		{
			return "auto"
		}
		// The embedded feature is only queried on SDK 26 or newer; older devices fall through to
		// the empty string.
		if(sdk >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded"))
		{
			return "embedded"
		}
		return ""
	}

	/**
	 * Turns on the deprecated events handling once the feature is enabled.
	 */
	override fun onCompleted(enabled: Boolean)
	{
		// A false result changes nothing. The deprecated events handling is never switched off
		// here.
		if(enabled)
		{
			// Skipped while ExceptionReporter marks DeprecatedEventManager as crashing. Any throw
			// during setup is reported against that class instead of propagating.
			if(!ExceptionReporter.isCrashing(DeprecatedEventManager::class.java))
			{
				try
				{
					// The flag is set before initialize(), so it stays true even if initialize()
					// throws.
					DeprecatedEventManager.enabled = true
					DeprecatedEventManager.initialize()
				}
				catch(e: Throwable)
				{
					ExceptionReporter.report(e, DeprecatedEventManager::class.java)
				}
			}
		}
	}

	/**
	 * Called when the review flow has finished.
	 */
	override fun onComplete(task: Task<Void>)
	{
		AppLogger.log("UI",
			"[Google Review] launch review flow isComplete:" + task.isComplete + " isCanceled:false isSuccessful:"
				+ task.isSuccessful + " hasPlayCoreDialogShown:" + ScoreDialogHelper.hasPlayCoreDialogShown)
		if(ScoreDialogHelper.hasPlayCoreDialogShown)
		{
			// The logged count is one less than the stored counter; for example, a stored 3 logs
			// 2.
			val count = AppPreferences.dialogCounter().count() - 1
			val params = arrayOf<Pair<String, Any?>>(Pair("preselection_dialog_count", count))
			EventLogger.log(Breadcrumb("rating_dialog_display_app", params, true, false))
		}
		// Cleared on every completion, whether the flow succeeded or not.
		ScoreDialogHelper.reviewFlowRunning = false
	}

	/**
	 * Called when the consent layer opening has been canceled.
	 */
	override fun onConsentLayerNotOpened()
	{
	}

	/**
	 * Called when consent has been received.
	 */
	override fun onConsentReceived()
	{
		CmpManager.b()
	}

	/**
	 * Called when an error occurred.
	 *
	 * @param type The error that occurred.
	 * @param message The error message.
	 */
	override fun onErrorOccurred(type: CmpError, message: String)
	{
		val errorMessage = "$type : $message"

		// 6 is the error log level
		if(LogConfig.minLevel <= 6)
		{
			S_2.b("CMP", errorMessage)
		}
	}
}
