/*
 * Sets Sentry's Android options at startup: a release tag built from package name, version name
 * and code, the environment from releaseInfo, a 3% trace sample rate, ANR reports with thread
 * dumps, scope sync, the crash-marking SentryEventProcessor and EventEnricher as the before-send
 * hook.
 */
package app.network2

import app.bootstrap.ReleaseInfo
import app.core.EventEnricher
import com.jalvevio.core.GVApplication
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroidOptions

class SentryOptionsConfigurator(val app: GVApplication, val releaseInfo: ReleaseInfo) :
    Sentry.OptionsConfiguration<SentryAndroidOptions> {
    override fun configure(options: SentryAndroidOptions) {
        options.setDsn("https://SENTRY_PUBLIC_KEY@sentry.example/PROJECT_ID")
        options.setRelease(
            "${app.packageName}@${releaseInfo.versionName}+${releaseInfo.versionCode}",
        )
        options.setEnvironment(releaseInfo.environment)
        options.setTracesSampleRate(0.03)
        options.setAnrEnabled(true)
        options.setAttachAnrThreadDump(true)
        options.addEventProcessor(SentryEventProcessor())
        options.setEnableScopeSync(true)
        options.setBeforeSend(EventEnricher())
    }
}
