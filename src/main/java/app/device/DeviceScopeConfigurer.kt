package app.device

import android.content.Context
import android.os.Build
import app.bootstrap.BootstrapInfo
import app.component.AppPlatform
import app.component.ProviderContext
import app.component.ResultProvider
import app.core.AppInstance
import app.network2.AppContext
import app.network2.DeviceInfoUtils
import app.network2.LocalStore
import app.network2.NetworkTypeUtils
import app.platform.PlatformService
import io.sentry.IScope
import io.sentry.ScopeCallback
import com.jalvevio.BuildConfig
import io.sentry.protocol.User
import java.util.concurrent.Executor

/**
 * One instance serves as both the result provider and the scope callback; deviceSource is cast to
 * AppPlatform in create and to BootstrapInfo in f, so it must be both or the cast throws.
 */
class DeviceScopeConfigurer(
    val deviceSource: Any,
) : ResultProvider,
    ScopeCallback {
    override fun create(context: ProviderContext): DeviceInfoProvider {
        return DeviceInfoProvider(
            context.get(Context::class.java),
            context.get(AppInstance::class.java).getKey(),
            context.getAll(AppModeFragment::class.java),
            context.getProvider(PlatformService::class.java),
            context.getQualified(deviceSource as AppPlatform) as Executor,
        )
    }

    override fun run(scope: IScope) {
        val info = deviceSource as BootstrapInfo
        scope.setTag("device.id", info.deviceId)
        scope.setTag("device.brand", Build.BRAND)
        scope.setTag("rom.fingerprint", Build.FINGERPRINT)
        val operator = info.operatorName
        // Both null and empty operator names are reported as "unknown".
        scope.setTag("operator", if (operator.isNullOrEmpty()) "unknown" else operator)
        scope.setTag("networkType", NetworkTypeUtils.getRecordNetworkType("UNKNOWN", "Wi-Fi"))
        scope.setTag("EmbeddedChannel", BuildConfig.EMBEDDED_CHANNEL)
        scope.setTag(
            "vpn.progress",
            (!AppContext.isVpnProcess()).toString(),
        )
        // The fallback appears twice because getString can still return null even when given a
        // default.
        scope.setTag(
            "network.region",
            LocalStore.kvStore.getString(
                "latest_region",
                "not synchronized",
            ) ?: "not synchronized",
        )
        val deviceId = DeviceInfoUtils.getDeviceId()
        // An existing user on the scope is reused so its other fields survive; only the id and the
        // "{{auto}}" value are overwritten.
        var user = scope.user
        if (user == null) {
            user = User()
        }
        user.id = deviceId
        user.ipAddress = "{{auto}}"
        scope.setUser(user)
    }
}
