package app.database.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvevio.model.AppInfo
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.VpnRule

/**
 * Room type converters of the tunneling tables: the object columns are stored as Gson JSON text,
 * and SQL NULL stands for a null value.
 */
class ProxyTunnelingConverters {

    /**
     * A null object is stored as SQL NULL and read back as null, not as the JSON text "null".
     */
    fun fromAppInfo(appInfo: AppInfo?): String? = appInfo?.let { gson.toJson(it) }

    fun fromAppLine(proxyLine: ProxyLine?): String? = proxyLine?.let { gson.toJson(it) }

    fun <T> dumpList(list: List<T>?): String? = list?.let { gson.toJson(it) }

    companion object {
        /**
         * One Gson instance is shared by every converter.
         */
        private val gson = Gson()

        @JvmStatic
        fun toAppInfo(json: String?): AppInfo? = json?.let { gson.fromJson(it, AppInfo::class.java) }

        @JvmStatic
        fun toProxyLine(json: String?): ProxyLine? = json?.let { gson.fromJson(it, ProxyLine::class.java) }

        @JvmStatic
        fun toRuleList(json: String?): ArrayList<VpnRule>? =
            json?.let { gson.fromJson<ArrayList<VpnRule>>(it, object : TypeToken<ArrayList<VpnRule>>() {}.type) }

        @JvmStatic
        fun toJson(rules: List<VpnRule>?): String? = rules?.let { gson.toJson(it) }
    }
}
