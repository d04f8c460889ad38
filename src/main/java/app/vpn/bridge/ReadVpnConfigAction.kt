/*
 * Reads the whole descriptor as UTF-8 JSON, parses it into a VpnConfig stored in the shared
 * reference, and logs it; an empty payload throws instead.
 */
package app.vpn.bridge

import android.os.ParcelFileDescriptor
import com.jalvenex.model.VpnConfig
import com.jalvenex.util.GsonUtils
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import zenviro.LogDispatcher

/**
 * 配置读取任务
 * 从 ParcelFileDescriptor 读取传递的 VpnConfig 配置信息
 */
class ReadVpnConfigAction(
    private val parcelFileDescriptor: android.os.ParcelFileDescriptor?,
    private val vpnConfigRef: Ref.ObjectRef<VpnConfig>
) {
    suspend fun invoke() {
        // AutoCloseInputStream closes the descriptor when the use block ends, both on success and
        // when the exception below is thrown.
        ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).use { inputStream ->
            val jsonStr = String(inputStream.readBytes(), Charsets.UTF_8)
            val json = jsonStr
            if (json.isNotEmpty()) {
                vpnConfigRef.element = GsonUtils.fromJson(
                    VpnConfig::class.java,
                    json
                ) as VpnConfig
                LogDispatcher.sink?.invoke(4, "NetstackVpnService load vpn config: ${vpnConfigRef.element}")
                // Leaves the use block, so the throw below runs only for empty input.
                return@use
            }
            throw Exception("json is empty")
        }
    }
}
