/*
 * One object serves as listener, Gson object constructor and host callback, with each method
 * casting target to the type it needs. The no-argument and EnumMap constructors give kind 0 with a
 * fresh EnumMap of consent states, and the ServiceHolder constructor gives kind 1. construct reads
 * target as a reflected Type, onResult as a LaunchActivity and logEvent as a ServiceHolder.
 */
package app.measurement

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.feedback2.FeedbackServerManager
import app.net.api.HostCallback
import app.ui.text.ActivityLauncher
import app.boost.core2.NetworkUtils
import app.ui.callbacks.ToastHelper
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.jalvevio.R
import com.jalvevio.activity.LaunchActivity
import com.jalvevio.network.response.GetHostResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap

/**
 * kind 为 0 时以 [ConsentType] 为 key 保存 [ConsentStatus]；
 * 其他 kind 时 [target] 为对应回调所用的对象。
 */
class ConsentStateMap(val kind: Int, val target: Any?) : MeasurementListener,
    ObjectConstructor<Any>, HostCallback {

    constructor() : this(0, EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java))

    constructor(service: ServiceHolder) : this(1, service)

    /**
     * The entries are copied into a new EnumMap, so later puts never touch the caller's map.
     */
    constructor(map: EnumMap<ConsentType, ConsentStatus>) : this(
        0,
        EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java).also { it.putAll(map) }
    )

    override fun toString(): String {
        when (kind) {
            0 -> {
                // Encodes as "1" followed by one status value per ConsentType in declaration
                // order, with UNSET for absent keys. For example, an empty map gives "1" plus
                // UNSET's value once per type.
                val builder = StringBuilder("1")
                ConsentType.values().forEach { consentType ->
                    val status = (target as MutableMap<ConsentType, ConsentStatus?>)[consentType]
                        ?: ConsentStatus.UNSET
                    builder.append(status.value)
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * 按来源等级写入 [type] 对应的 [ConsentStatus]，未知等级写入 [ConsentStatus.UNSET]
     */
    fun putLevel(type: ConsentType, level: Int) {
        // Levels 0 and -20 both map to API, so the stored status does not tell them apart.
        val newStatus = when (level) {
            0 -> ConsentStatus.API
            -10 -> ConsentStatus.MANIFEST
            30 -> ConsentStatus.INITIALIZATION
            -20 -> ConsentStatus.API
            -30 -> ConsentStatus.TCF
            else -> ConsentStatus.UNSET
        }
        (target as EnumMap<ConsentType, ConsentStatus>)[type] = newStatus
    }

    /**
     * 直接写入指定 [type] 的 [ConsentStatus]
     */
    fun putState(type: ConsentType, status: ConsentStatus?) {
        (target as EnumMap<ConsentType, ConsentStatus?>)[type] = status
    }

    /**
     * 按 [target] 中的类型参数创建 [EnumMap] 实例
     */
    override fun construct(): Any {
        val mapType = target as Type
        // Only a parameterized type carries the key class. A raw EnumMap type, or a first type
        // argument that is not a plain Class (such as a wildcard), raises JsonIOException.
        if (mapType !is ParameterizedType) {
            throw JsonIOException("Invalid EnumMap type: $mapType")
        } else {
            val type = mapType.actualTypeArguments[0]
            if (type is Class<*>) {
                // The cast is unchecked: the map is keyed by whatever enum class the type argument
                // names.
                return EnumMap<ConsentType, ConsentStatus>(type as Class<ConsentType>)
            } else {
                throw JsonIOException("Invalid EnumMap type: $mapType")
            }
        }
    }

    override fun onResult(response: GetHostResponse?, failed: Boolean) {
        val activity = target as LaunchActivity
        // A valid response opens the main activity; otherwise the timeout message shows and a
        // view intent opens the local feedback server.
        if (response != null && response.isValid()) {
            LaunchActivity.launchMainActivity(activity)
        } else {
            val string = activity.getString(R.string.server_timeout_error)
            ToastHelper.showToast(string)
            val sb = StringBuilder()
            sb.append("http://")
            var s = NetworkUtils.getLocalIpAddress()
            if (s == null) {
                s = "127.0.0.1"
            }
            sb.append(s).append(':')
            // ensureStarted runs before the server is read, so the port belongs to a started
            // server; if server is still null, the text "null" is appended as the port.
            FeedbackServerManager.ensureStarted(activity)
            val feedbackHttpServer = FeedbackServerManager.server
            sb.append(feedbackHttpServer?.listeningPort)
            val str = sb.toString()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(str)
            ActivityLauncher.launch(activity, intent)
        }
    }

    /**
     * [packageName] 为空时记录 "_err" 事件，否则抛出 [IllegalStateException]。
     */
    override fun logEvent(packageName: String?, event: String?, bundle: Bundle?) {
        val service = target as ServiceHolder
        if (!TextUtils.isEmpty(packageName)) {
            throw IllegalStateException("Unexpected call on client side")
        }

        // The event and packageName arguments are not forwarded; the entry is logged with origin
        // "auto" and the current wall-clock time.
        service.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis())
    }

}
