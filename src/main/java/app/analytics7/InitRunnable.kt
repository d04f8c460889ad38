/*
 * Runs one of two background start-up jobs chosen by the action code, and hands any other code to
 * WorkScheduler.dispatch(-1). Action 1 loads stored model JSON from shared preferences and
 * refetches it through ModelManager when it is missing, disabled by the feature switch, never
 * fetched, or at least three days old. It saves a fetched copy with a new timestamp, then adds and
 * enables the models. Action 0 loads the config rules through RulesLoader unless the app config is
 * restricted, and then marks them ready. Each branch skips its work once ExceptionReporter has
 * recorded a crash for the owning class.
 */
package app.analytics7

import android.content.Context
import app.billing3.AppConfig
import app.billing3.FeatureSwitch
import app.models.ModelManager
import app.sdk.SdkEnvironment
import app.shield.ExceptionReporter
import app.work.WorkScheduler
import org.json.JSONObject

class InitRunnable(private val action: Int) : Runnable {
    override fun run() {
        when (this.action) {
            LOAD_MODELS -> {
                if (!ExceptionReporter.wasReported(ModelManager::class.java)) {
                    try {
                        val context = SdkEnvironment.applicationContext()
                        val sharedPreferences = context.getSharedPreferences(
                            "com.facebook.internal.MODEL_STORE",
                            Context.MODE_PRIVATE
                        )
                        val take = sharedPreferences.getString(
                            "models", null
                        )
                        var modelString = JSONObject()
                        // An absent or empty stored string leaves an empty object, which forces a
                        // fetch below.
                        if (!take.isNullOrEmpty()) {
                            modelString = JSONObject(take)
                        }
                        val timestamp = sharedPreferences.getLong("model_request_timestamp", 0L)
                        // Any of the first four cases forces a fetch; otherwise the age of the
                        // stored timestamp decides.
                        val fetchFromServer = (if (!FeatureSwitch.isEnabled(FeatureSwitch.Feature.ModelRequest)) {
                            true
                        } else if (modelString.length() == 0) {
                            true
                        } else if (ExceptionReporter.wasReported(ModelManager)) {
                            true
                        } else if (timestamp == 0L) {
                            true
                        } else {
                            val diff = System.currentTimeMillis() - timestamp
                            val oneDayMillis = 1 * 24 * 60 * 60 * 1000

                            // One day is 86,400,000 ms, so the threshold is 259,200,000 ms; a
                            // timestamp stored 2 days ago gives a diff of about 172,800,000 and
                            // keeps the cached models.
                            diff >= 3 * oneDayMillis
                        })

                        if (fetchFromServer) {
                            val result = ModelManager.requestModels()
                            // A failed request returns without touching preferences or enabling
                            // models, so even cached models are not added on this run.
                            if (result == null) {
                                return
                            }
                            modelString = result
                            sharedPreferences.edit()
                                .putString("models", modelString.toString())
                                .putLong("model_request_timestamp", System.currentTimeMillis())
                                .apply()
                        }

                        ModelManager.addModels(modelString)
                        ModelManager.enableModels()
                    } catch (e: Exception) {
                        // Failures while loading the models are ignored.
                    } catch (t: Throwable) {
                        // Only non-Exception throwables, such as errors, reach this handler and
                        // are reported.
                        ExceptionReporter.reportCrash(t, ModelManager::class.java)
                    }
                }
            }

            0x0 -> {
                if (!ExceptionReporter.wasReported(RulesLoader::class.java)) {
                    try {
                        val context = SdkEnvironment.applicationContext()

                        var restricted = false
                        val config = AppConfig.fromContext(context)
                        if (config?.restricted == true) {
                            restricted = true
                        }
                        // A restricted configuration skips rule loading and leaves rulesReady
                        // unchanged.
                        if (restricted) {
                            return
                        }
                        RulesLoader.loadRules()
                        // loadRules reports its own failures and returns normally, so this flag is
                        // set even when no rules were parsed.
                        RulesLoader.rulesReady = true
                    } catch (t: Throwable) {
                        ExceptionReporter.reportCrash(t, RulesLoader::class.java)
                    }
                }
            }

            else -> {
                // Any action other than 0 or 1 lands here.
                WorkScheduler.dispatch(-1)
            }
        }
    }

    companion object {
        private const val LOAD_MODELS = 0x1
    }
}
