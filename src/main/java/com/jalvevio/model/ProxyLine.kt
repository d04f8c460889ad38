/*
 * ProxyLine holds one server line decoded from JSON through Gson's Expose and SerializedName
 * fields, along with its proxies, speed-test settings and ad-block naming. isValid changes the
 * object: it filters proxies and tags and fills lineName before it checks the required fields.
 * selectProxy and getBestProxyName pick proxies by their getOnlineRatio, and selectProxy keeps its
 * pick in selectedProxy between calls. writeToParcel and ParcelCreator must handle the fields in
 * the same order, or unparcelling will misread them.
 */
package com.jalvevio.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.R
import app.network2.AppPreferences
import app.network2.SpeedTestHelper
import app.network.JsonData
import app.ui.text.getStringOrAppContext
import app.boost.core2.ValidationUtils

data class ProxyLine(
    @Expose @SerializedName("id") val id: String,
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("icon") val icon: String,
    @Expose @SerializedName("recommend_group") val recommendGroup: Int,
    @Expose @SerializedName("speed_test") val speedTest: SpeedTest,
    @Expose @SerializedName("proxies") var proxies: List<TLSProxy>,
    @Expose @SerializedName("icon_emoji") val iconEmoji: String?,
    @Expose @SerializedName("limited_free") val limitedFree: Boolean,
    @Expose @SerializedName("ad_block") val adBlock: Boolean?,
    @Expose @SerializedName("ad_block_name") var adBlockName: String?,
    @Expose @SerializedName("exact_name") var lineName: String?,
    @Expose @SerializedName("tag") var tag: List<String>?,
    @Expose var isSelect: Boolean = false,
    @Expose var collectionName: String? = null,
) : JsonData, Parcelable {

    val isRecommended: Boolean
        get() = recommendGroup > 0

    /**
     * Never set in this file; like selectedProxy, it is not written to the parcel.
     */
    var label: String? = null
    /**
     * Cache for selectProxy, which reuses it while the line still lists a matching proxy.
     */
    var selectedProxy: TLSProxy? = null

    fun getAdBlockDisplayName(context: Context): String {
        // "AD_FREE" maps to a localized string, and null falls back to lineName, or to "" if that
        // is also null; any other value, including "", is shown as is.
        return when (val name = adBlockName) {
            "AD_FREE" -> context.getStringOrAppContext(R.string.all_0xW7444543)
            null -> lineName.orEmpty()
            else -> name
        }
    }

    fun getFullName(context: Context?): String {
        // Text before the first "-", or the whole name if there is none: "Tokyo-02" with
        // adBlockName "X" gives "Tokyo-X".
        val prefix = name.substringBefore("-")
        return if (adBlockName.isNullOrEmpty()) {
            name
        } else {
            val suffix = if ("AD_FREE" == adBlockName) {
                context.getStringOrAppContext(R.string.all_0xW7444543)
            } else {
                adBlockName
            }
            "$prefix-$suffix"
        }
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun hasData(): Boolean = false

    override fun isValid(): Boolean {
        val validProxies = ValidationUtils.removeInvalidLogged("Invalid proxies", proxies)
        // Reassigned here, so later selection only sees the proxies kept by the filter.
        proxies = validProxies as List<TLSProxy>
        // Fall back to the part of the name before the first "-"
        if (lineName.isNullOrEmpty()) {
            // For example, "Paris-3" gives "Paris", and a name with no dash is used whole.
            lineName = name.split("-").firstOrNull() ?: name
        }
        val validTags = ValidationUtils.removeEmptyStrings(tag)
        tag = validTags as List<String>
        // An empty proxies list does not fail this check, because proxies is not among the checked
        // values.
        return ValidationUtils.allArgsNotEmpty(id, name, lineName, icon) && ValidationUtils.isValid(speedTest)
    }

    fun getBestProxyName(defaultIp: String?): String? {
        val config = AppPreferences.getConfig()
        // Only an explicit false in the config's switches disables this; a null config or null
        // switches lets it go on.
        if (config != null && config.switches?.ipv6Enable == false) {
            return null
        }

        // The MMKV flag defaults to true when it is unset.
        if (!AppPreferences.getMmkv().getBoolean("ipv6_proxy_switch", true)) {
            return null
        }

        // Keeps proxies with an ipv6 address that has a pingMap entry keyed by that address and
        // this line's speedTest port.
        val ipv6Proxies = proxies.filter { it.ipv6 != null && SpeedTestHelper.pingMap.containsKey(it.ipv6!! to speedTest.port) }
        // The lowest ratio wins; if no proxy qualifies, defaultIp is returned, which may itself be
        // null.
        return ipv6Proxies.minByOrNull { it.getOnlineRatio() }?.ipv6 ?: defaultIp
    }

    fun selectProxy(protocol: Int): TLSProxy? {
        if (proxies.isEmpty()) {
            return null
        }

        val currentSelected = selectedProxy
        // Sticky choice: a proxy in the list must still have the same ip and port and support the
        // protocol; the returned object is the cached one, not that list element.
        if (currentSelected != null && proxies.any { it.ip == currentSelected.ip && it.port == currentSelected.port && it.supportsProtocol(protocol) }) {
            return currentSelected
        }

        val supportedProxies = proxies.filter { it.supportsProtocol(protocol) }
        val sorted = supportedProxies.sortedWith(ProxyLatencyComparator<TLSProxy>())
        // If no proxy supports the protocol, every proxy becomes a candidate.
        val candidates = sorted.ifEmpty { proxies.sortedWith(ProxyLatencyFallbackComparator<TLSProxy>()) }
        // Both comparators sort ascending, so first() holds the lowest ratio; it cannot throw,
        // because proxies is non-empty.
        val best = candidates
            .first()
            .getOnlineRatio()

        // Ties are broken at random: ratios [0.2, 0.2, 0.5] pick one of the two 0.2 proxies. The
        // list always holds first(), so the result is non-null.
        selectedProxy = candidates.filter { it.getOnlineRatio() == best }.randomOrNull()
        return selectedProxy
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeInt(recommendGroup)
        speedTest.writeToParcel(dest, flags)
        // The count comes before the elements so that createFromParcel knows how many TLSProxy
        // entries to read.
        dest.writeInt(proxies.size)
        val proxyIterator: Iterator<TLSProxy> = this.proxies.iterator()
        while (proxyIterator.hasNext()) {
            proxyIterator.next().writeToParcel(dest, flags)
        }
        dest.writeString(iconEmoji)
        dest.writeInt(if (limitedFree) 1 else 0)
        // Nullable Boolean: presence flag, then the value if present
        val boolValue = adBlock
        if (boolValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (boolValue) 1 else 0)
        }
        dest.writeString(adBlockName)
        dest.writeString(lineName)
        // A null list round-trips as null through createStringArrayList.
        dest.writeStringList(tag)
        dest.writeInt(if (isSelect) 1 else 0)
        dest.writeString(collectionName)
    }

    /**
     * Orders proxies by getOnlineRatio, smallest first.
     */
    class ProxyLatencyComparator<T> : Comparator<TLSProxy> {
        override fun compare(p1: TLSProxy, p2: TLSProxy): Int {
            return compareValues(p1.getOnlineRatio(), p2.getOnlineRatio())
        }
    }

    /**
     * Same ordering as ProxyLatencyComparator.
     */
    class ProxyLatencyFallbackComparator<T> : Comparator<TLSProxy> {
        override fun compare(p1: TLSProxy, p2: TLSProxy): Int {
            return compareValues(p1.getOnlineRatio(), p2.getOnlineRatio())
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the !! on id, name and icon
     * throws if a null was written.
     */
    class ParcelCreator : Parcelable.Creator<ProxyLine> {
        override fun createFromParcel(source: Parcel): ProxyLine {
            return ProxyLine(
                id = source.readString()!!,
                name = source.readString()!!,
                icon = source.readString()!!,
                recommendGroup = source.readInt(),
                speedTest = SpeedTest.CREATOR.createFromParcel(source),
                proxies = run {
                    val count = source.readInt()
                    val list = ArrayList<TLSProxy>(count)
                    for (index in 0 until count) {
                        list.add(TLSProxy.CREATOR.createFromParcel(source))
                    }
                    list
                },
                iconEmoji = source.readString(),
                limitedFree = source.readInt() != 0,
                adBlock = if (source.readInt() == 0) null else source.readInt() != 0,
                adBlockName = source.readString(),
                lineName = source.readString(),
                tag = source.createStringArrayList(),
                isSelect = source.readInt() != 0,
                collectionName = source.readString()
            )
        }

        override fun newArray(size: Int): Array<ProxyLine?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyLine> = ParcelCreator()
        
        @JvmStatic
        fun copyWithLineName(line: ProxyLine, newLineName: String?): ProxyLine {
            return ProxyLine(
                id = line.id,
                name = line.name,
                icon = line.icon,
                recommendGroup = line.recommendGroup,
                speedTest = line.speedTest,
                proxies = line.proxies,
                iconEmoji = line.iconEmoji,
                limitedFree = line.limitedFree,
                adBlock = line.adBlock,
                adBlockName = line.adBlockName,
                lineName = newLineName,
                tag = line.tag,
                isSelect = line.isSelect,
                collectionName = line.collectionName
            )
        }
        
        @JvmStatic
        fun getShortName(proxyLine: ProxyLine): String {
            // collectionName takes precedence; otherwise the text before the first "-" is used, so
            // "Seoul-1" gives "Seoul".
            return if (ValidationUtils.isNotEmpty(proxyLine.collectionName)) {
                proxyLine.collectionName!!
            } else {
                try {
                    val parts = proxyLine.name.split("-")
                    if (parts.isNotEmpty()) parts[0] else ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
        }
    }
}
