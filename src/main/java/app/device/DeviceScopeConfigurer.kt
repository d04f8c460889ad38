/*
 * Fills an error-reporting scope with device details and builds a DeviceInfoProvider for the
 * component system, reading both from the single deviceSource field. Each entry point casts that
 * field to a different type. create treats it as an AppPlatform qualifier for the executor lookup,
 * and f treats it as BootstrapInfo. An object used on both paths must therefore implement both
 * types.
 */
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
import io.sentry.T_2
import io.sentry.f1_2
import io.sentry.config.b_2
import io.sentry.protocol.B_2
import java.util.concurrent.Executor

class DeviceScopeConfigurer(
    val deviceSource: Any,
) : ResultProvider,
    f1_2 {
    override fun create(context: ProviderContext): DeviceInfoProvider {
        // Every argument is looked up from the ProviderContext. The executor is the one registered
        // under deviceSource as its qualifier, so a non-AppPlatform source throws
        // ClassCastException here.
        return DeviceInfoProvider(
            context.get(Context::class.java),
            context.get(AppInstance::class.java).getKey(),
            context.getAll(AppModeFragment::class.java),
            context.getProvider(PlatformService::class.java),
            context.getQualified(deviceSource as AppPlatform) as Executor,
        )
    }

    override fun f(scope: T_2) {
        val info = deviceSource as BootstrapInfo
        scope.m("device.id", info.deviceId)
        scope.m("device.brand", Build.BRAND)
        scope.m("rom.fingerprint", Build.FINGERPRINT)
        val operator = info.operatorName
        // A null or empty operator name is reported as "unknown", so the key always has a value.
        scope.m("operator", if (operator.isNullOrEmpty()) "unknown" else operator)
        scope.m("networkType", NetworkTypeUtils.getRecordNetworkType("UNKNOWN", "Wi-Fi"))
        scope.m("EmbeddedChannel", b_2.v)
        scope.m(
            "vpn.progress",
            (!AppContext.isVpnProcess()).toString(),
        )
        // The Elvis fallback also covers a null return from the store, not only a missing key.
        scope.m(
            "network.region",
            LocalStore.kvStore.getString(
                "latest_region",
                "not synchronized",
            ) ?: "not synchronized",
        )
        val deviceId = DeviceInfoUtils.getDeviceId()
        // If the scope has no existing B_2, a new one is made. Its e and v are overwritten in both
        // cases before it is handed back through h.
        var user = scope.I()
        if (user == null) {
            user = B_2()
        }
        user.e = deviceId
        user.v = "{{auto}}"
        scope.h(user)
    }
}
