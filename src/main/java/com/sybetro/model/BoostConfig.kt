/*
 * Holds the boost session settings decoded from JSON and moves them between components in two
 * ways: as JSON text behind a file descriptor, which writeToFile produces and from reads back, and
 * as a Parcel through writeToParcel and CREATOR. The Parcel format is written by hand, so
 * writeToParcel and createFromParcel must handle the same fields in the same order, with the same
 * presence flags and counts. checkValid is meant to run after decoding: it rejects configs that
 * lack required parts and also prunes bad entries from several lists and maps in place, so it
 * changes the object it checks.
 */
package com.sybetro.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import config.ConfigSerializer
import app.boost.core2.ValidationUtils
import app.prefs3.IpPatterns
import app.boost.core2.Reflector
import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import app.prefs3.PreferenceHolder
import com.sybetro.task.AccEchoResult
import com.sybetro.task.EchoResult
import com.sybetro.utils.gson.Converter
import com.sybetro.utils.gson.JsonUtils
import com.ps.hybrid.model.HybridProxyConfig
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Gson maps each field by its serialized name. hosts, portBlackList, instantDropRules and
 * ipBlackList are var so checkValid can replace them with filtered lists, and tProxyPings is a
 * mutable map so checkValid can remove entries from it.
 */
data class BoostConfig(
    @Expose @SerializedName("game_id") val gameId: GameId,
    @Expose @SerializedName("dual_channel_free_limit") val dualChannelFreeLimit: Boolean,
    @Expose @SerializedName("acc_packages") val packages: List<String>,
    @Expose @SerializedName("vpn_session_name") val vpnSessionName: String,
    @Expose @SerializedName("disallowed_packages") val disallowedApplications: List<String>,
    @Expose @SerializedName("account") val account: Account,
    @Expose @SerializedName("acc_results") @Converter(tag = "AccEchoResult::class") val accResults: List<AccEchoResult>,
    @Expose @SerializedName("direct_ping_result") val directPingResult: EchoResult?,
    @Expose @SerializedName("route") val route: ArrayList<Route>,
    @Expose @SerializedName("ban_list") val banList: List<BanList>,
    @Expose @SerializedName("acc_config") val accConfig: AccConfig,
    @Expose @SerializedName("ip_port_hijacks") val ipPortHijacks: List<IPPortHijack>,
    @Expose @SerializedName("hosts") var hosts: List<Host>?,
    @Expose @SerializedName("route_domains") var routeDomains: ArrayList<RouteDomain> = arrayListOf(),
    @Expose @SerializedName("process_boost") var processBoost: Boolean,
    @Expose @SerializedName("whiteList_boost") var whiteListBoost: Boolean,
    @Expose @SerializedName("needCheck_background_application") val needCheckBackgroundApplication: Boolean,
    @Expose @SerializedName("game_ping") val gamePing: Ping?,
    @Expose @SerializedName("echo_ping") val echoPing: Ping?,
    @Expose @SerializedName("tcp_ip_over_udp_port_range") val tcpIpOverUdpPortRange: List<Int>?,
    @Expose @SerializedName("pseudo_boost") var pseudoBoost: Boolean,
    @Expose @SerializedName("region_direct_rtt") val regionDirectRTT: Map<String, TProxyEchoData>,
    @Expose @SerializedName("enable_multi_path_acc") var enableMultiPathAcc: Boolean,
    @Expose @SerializedName("selected_multi_ath_results") @Converter(tag = "AccEchoResult::class") val selectedMultiPathResults: List<AccEchoResult>,
    @Expose @SerializedName("multi_path_config") val multiPathConfig: MultiPathConfig?,
    @Expose @SerializedName("multi_path_file") var multiPathFile: MultiPathFile?,
    @Expose @SerializedName("auto_region_lock_config") val autoRegionLockConfig: AutoRegionLockConfig?,
    @Expose @SerializedName("smart_boost") var smartBoost: Boolean,
    @Expose @SerializedName("check_apk_signature") val checkApkSignature: Boolean,
    @Expose @SerializedName("dual_channel") val dualChannel: String = DUAL_CHANNEL_OFF,
    @Expose @SerializedName("support_dual_ip_proto_channel") val supportDualIpProtoChannel: Boolean,
    @Expose @SerializedName("block_doT") val blockDoT: Boolean,
    @Expose @SerializedName("tproxy_pings") val tProxyPings: MutableMap<String, List<String>> = HashMap(),
    @Expose @SerializedName("port_black_list") var portBlackList: List<PortBlackList> = arrayListOf(),
    @Expose @SerializedName("instant_drop_rules") var instantDropRules: List<InstantDropRule> = arrayListOf(),
    @Expose @SerializedName("last_acc_percent") val lastAccPercent: Int,
    @Expose @SerializedName("mainlink_tls_strategy") val mainLinkTLSStrategy: TLS,
    @Expose @SerializedName("mainlink_connect_timeout") val mainLinkConnectTimeout: Int,
    @Expose @SerializedName("tcp_channel_use_tls") val tcpChannelUseTls: Boolean = false,
    @Expose @SerializedName("hybrid_proxy_config") val hybridProxyConfig: HybridProxyConfig?,
    @Expose @SerializedName("record_acc_packages") val recordAccPackages: Boolean,
    @Expose @SerializedName("u_zone_boost") val uZoneBoost: UZoneBoost?,
    @Expose @SerializedName("cdn_hijack") val cdnDomains: List<String>,
    @Expose @SerializedName("process_boost_local_packages_whitelist") var processBoostLocalWhitelist: List<String>? = null,
    @Expose @SerializedName("process_boost_local_packages_blacklist") var processBoostLocalBlacklist: List<String>? = null,
    @Expose @SerializedName("boost_icon_state") var boostIconState: Map<String, String> = LinkedHashMap(),
    @Expose @SerializedName("enable_tcp_encryption") val enableTcpEncryption: Boolean,
    @Expose @SerializedName("domain_black_list") val domainBlackList: List<String> = arrayListOf(),
    @Expose @SerializedName("domain_regex_black_list") val domainRegexBlackList: List<String> = arrayListOf(),
    @Expose @SerializedName("ip_black_list") var ipBlackList: MutableList<String> = mutableListOf(),
    @Expose @SerializedName("grp_config") val grpConfig: GrpConfig,
    @Expose @SerializedName("enable_ip6") val ip6Enabled: Boolean,
    @Expose @SerializedName("enable_qos") val enableQoS: Boolean,
    @Expose @SerializedName("port_scan_config") val portScanConfig: PortScanConfig
) : Parcelable {

    companion object {
        /**
         * These are the values dualChannel is compared against; it defaults to DUAL_CHANNEL_OFF
         * and crosses the Parcel as a plain string, so an unknown value is carried through
         * unchanged.
         */
        const val DUAL_CHANNEL_OFF = "off"
        const val DUAL_CHANNEL_UDP = "udp"
        const val DUAL_CHANNEL_TCP_AND_UDP = "tcp_and_udp"

        /**
         * JvmField exposes CREATOR as a static field on BoostConfig, which is where Android's
         * Parcel machinery looks for it by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BoostConfig> {
            // entries read back as they were written, nulls included
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(p: Parcel) = BoostConfig(
                gameId = GameId.CREATOR.createFromParcel(p),
                dualChannelFreeLimit = p.readInt() != 0,
                packages = p.createStringArrayList()!!,
                vpnSessionName = p.readString()!!,
                disallowedApplications = p.createStringArrayList()!!,
                account = parcelableCreator<Account>().createFromParcel(p),
                accResults = (0 until p.readInt()).mapTo(ArrayList<AccEchoResult?>()) {
                    // The BoostConfig class loader is passed so the concrete Parcelable class
                    // written for each entry can be resolved when it is read back.
                    p.readParcelable(BoostConfig::class.java.classLoader)
                } as List<AccEchoResult>,
                directPingResult = p.readParcelable(BoostConfig::class.java.classLoader),
                route = (0 until p.readInt()).mapTo(arrayListOf()) { Route.CREATOR.createFromParcel(p) },
                banList = (0 until p.readInt()).mapTo(arrayListOf()) { BanList.CREATOR.createFromParcel(p) },
                accConfig = p.readParcelable(BoostConfig::class.java.classLoader)!!,
                ipPortHijacks = (0 until p.readInt()).mapTo(arrayListOf()) { IPPortHijack.CREATOR.createFromParcel(p) },
                hosts = if (p.readInt() == 0) null else
                    (0 until p.readInt()).mapTo(arrayListOf()) { Host.CREATOR.createFromParcel(p) },
                routeDomains = (0 until p.readInt()).mapTo(arrayListOf()) { RouteDomain.CREATOR.createFromParcel(p) },
                processBoost = p.readInt() != 0,
                whiteListBoost = p.readInt() != 0,
                needCheckBackgroundApplication = p.readInt() != 0,
                gamePing = if (p.readInt() == 0) null else Ping.CREATOR.createFromParcel(p),
                echoPing = if (p.readInt() != 0) Ping.CREATOR.createFromParcel(p) else null,
                tcpIpOverUdpPortRange = if (p.readInt() != 0)
                    (0 until p.readInt()).mapTo(arrayListOf()) { p.readInt() } else null,
                pseudoBoost = p.readInt() != 0,
                regionDirectRTT = (0 until p.readInt()).associateTo(LinkedHashMap<String?, TProxyEchoData>()) {
                    // Keys come back in the order the writer iterated regionDirectRTT, because a
                    // LinkedHashMap keeps insertion order.
                    p.readString() to TProxyEchoData.CREATOR.createFromParcel(p)
                } as Map<String, TProxyEchoData>,
                enableMultiPathAcc = p.readInt() != 0,
                selectedMultiPathResults = (0 until p.readInt()).mapTo(ArrayList<AccEchoResult?>()) {
                    p.readParcelable(BoostConfig::class.java.classLoader)
                } as List<AccEchoResult>,
                multiPathConfig = if (p.readInt() == 0) null else MultiPathConfig.CREATOR.createFromParcel(p),
                multiPathFile = if (p.readInt() == 0) null else MultiPathFile.CREATOR.createFromParcel(p),
                autoRegionLockConfig = if (p.readInt() == 0) null else parcelableCreator<AutoRegionLockConfig>().createFromParcel(p),
                smartBoost = p.readInt() != 0,
                checkApkSignature = p.readInt() != 0,
                dualChannel = p.readString()!!,
                supportDualIpProtoChannel = p.readInt() != 0,
                blockDoT = p.readInt() != 0,
                tProxyPings = (0 until p.readInt()).associateTo(LinkedHashMap<String?, List<String>?>()) {
                    // Each key is followed by its string list, matching the key-then-list pairs
                    // the writer emits for tProxyPings.
                    p.readString() to p.createStringArrayList()
                } as MutableMap<String, List<String>>,
                portBlackList = (0 until p.readInt()).mapTo(arrayListOf()) { PortBlackList.CREATOR.createFromParcel(p) },
                instantDropRules = (0 until p.readInt()).mapTo(arrayListOf()) { InstantDropRule.CREATOR.createFromParcel(p) },
                lastAccPercent = p.readInt(),
                mainLinkTLSStrategy = TLS.valueOf(p.readString()!!),
                mainLinkConnectTimeout = p.readInt(),
                tcpChannelUseTls = p.readInt() != 0,
                hybridProxyConfig = p.readParcelable(BoostConfig::class.java.classLoader),
                recordAccPackages = p.readInt() != 0,
                uZoneBoost = if (p.readInt() == 0) null else parcelableCreator<UZoneBoost>().createFromParcel(p),
                cdnDomains = p.createStringArrayList()!!,
                processBoostLocalWhitelist = p.createStringArrayList(),
                processBoostLocalBlacklist = p.createStringArrayList(),
                boostIconState = (0 until p.readInt()).associateTo(LinkedHashMap<String?, String?>()) {
                    p.readString() to p.readString()
                } as Map<String, String>,
                enableTcpEncryption = p.readInt() != 0,
                domainBlackList = p.createStringArrayList()!!,
                domainRegexBlackList = p.createStringArrayList()!!,
                ipBlackList = p.createStringArrayList()!!,
                grpConfig = GrpConfig.CREATOR.createFromParcel(p),
                ip6Enabled = p.readInt() != 0,
                enableQoS = p.readInt() != 0,
                portScanConfig = PortScanConfig.CREATOR.createFromParcel(p)
            )

            // Builds an empty array of the requested size, as Parcel needs when it reads typed
            // arrays of this class.
            override fun newArray(size: Int) = arrayOfNulls<BoostConfig>(size)
        }

        /**
         * Any failure while reading or parsing propagates to the caller, and so does the forced
         * test failure below.
         */
        @Throws(Exception::class)
        fun from(fd: ParcelFileDescriptor): BoostConfig? {
            // GlobalConfigHolder.config must already be set, because the !! throws if it is null.
            val isRelease = GlobalConfigHolder.config!!.isRelease
            // Only non-release builds honour this preference flag, which makes the load fail on
            // purpose so the failure path can be exercised.
            if (!isRelease && PreferenceHolder.getPreferences().getBoolean("FORCE_GET_BOOST_CONFIG_FAILED", false)) {
                throw Exception("force test")
            }

            // The descriptor's whole content is read as text and parsed as JSON into a
            // BoostConfig. This is the read side of writeToFile, which serializes with the same
            // JsonUtils.
            return JsonUtils.load(
                ParcelFileDescriptor.AutoCloseInputStream(fd).bufferedReader()
                    .readText(),
                BoostConfig::class
            )
        }
    }

    // No flags are reported; nothing is declared as holding a file descriptor.
    override fun describeContents(): Int = 0

    // run makes dest the receiver so the bare write calls go to the parcel. The trailing Unit
    // makes the block return Unit, as the override requires.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        gameId.writeToParcel(this, flags)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        writeInt(if (dualChannelFreeLimit) 1 else 0)
        writeStringList(packages)
        writeString(vpnSessionName)
        writeStringList(disallowedApplications)
        account.writeToParcel(this, flags)
        // Each list goes out as its size followed by its elements, and the reader loops that many
        // times. If the size and the written elements disagree, every field read after this point
        // shifts.
        writeInt(accResults.size)
        accResults.forEach { writeParcelable(it, flags) }
        // writeParcelable records null itself, so this nullable field needs no separate presence
        // flag. readParcelable returns null for it.
        writeParcelable(directPingResult, flags)
        writeInt(route.size)
        route.forEach { it.writeToParcel(dest, flags) }
        writeInt(banList.size)
        banList.forEach { it.writeToParcel(dest, flags) }
        writeParcelable(accConfig, flags)
        writeInt(ipPortHijacks.size)
        ipPortHijacks.forEach { it.writeToParcel(dest, flags) }
        // Nullable lists get a presence int first. For example, null hosts writes just 0, while
        // two hosts write 1, then 2, then two Host records. The reader checks the flag before
        // reading the count.
        @Suppress("ReplaceNullCheckWithIfThen")
        when (val host = hosts) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(host.size)
                host.forEach { it.writeToParcel(dest, flags) }
            }
        }
        writeInt(routeDomains.size)
        routeDomains.forEach { it.writeToParcel(dest, flags) }
        writeInt(if (processBoost) 1 else 0)
        writeInt(if (whiteListBoost) 1 else 0)
        writeInt(if (needCheckBackgroundApplication) 1 else 0)
        // The nullable pings use a 1 or 0 flag followed by the record. Both readers test the same
        // flag, even though they phrase the test differently.
        when (val p = gamePing) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                p.writeToParcel(dest, flags)
            }
        }
        when (val e = echoPing) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                e.writeToParcel(dest, flags)
            }
        }
        // For example, a range of [1000, 2000] is written as 1, 2, 1000, 2000.
        when (val ipoudp = tcpIpOverUdpPortRange) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(ipoudp.size)
                ipoudp.forEach { writeInt(it) }
            }
        }
        writeInt(if (pseudoBoost) 1 else 0)
        // Map entries are written in the map's iteration order as key, value pairs, after the
        // entry count.
        writeInt(regionDirectRTT.size)
        regionDirectRTT.forEach {
            writeString(it.key)
            it.value.writeToParcel(this, flags)
        }
        writeInt(if (enableMultiPathAcc) 1 else 0)
        writeInt(selectedMultiPathResults.size)
        selectedMultiPathResults.forEach { writeParcelable(it, flags) }
        when (val c = multiPathConfig) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                c.writeToParcel(dest, flags)
            }
        }
        when (val m = multiPathFile) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                m.writeToParcel(dest, flags)
            }
        }
        when (val a = autoRegionLockConfig) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                a.writeToParcel(dest, flags)
            }
        }
        writeInt(if (smartBoost) 1 else 0)
        writeInt(if (checkApkSignature) 1 else 0)
        // The reader takes this string with !!, so it relies on dualChannel being non-null when
        // written.
        writeString(dualChannel)
        writeInt(if (supportDualIpProtoChannel) 1 else 0)
        writeInt(if (blockDoT) 1 else 0)
        writeInt(tProxyPings.size)
        tProxyPings.forEach {
            writeString(it.key)
            writeStringList(it.value)
        }
        writeInt(portBlackList.size)
        portBlackList.forEach { it.writeToParcel(dest, flags) }
        writeInt(instantDropRules.size)
        instantDropRules.forEach { it.writeToParcel(dest, flags) }
        writeInt(lastAccPercent)
        // The enum is sent by name and rebuilt with valueOf. Renaming a TLS constant makes reading
        // fail with an exception for any parcel written under the old name.
        writeString(mainLinkTLSStrategy.name)
        writeInt(mainLinkConnectTimeout)
        writeInt(if (tcpChannelUseTls) 1 else 0)
        // This is written without a presence flag, like directPingResult and accConfig, because
        // writeParcelable encodes null on its own.
        writeParcelable(hybridProxyConfig, flags)
        writeInt(if (recordAccPackages) 1 else 0)
        when (val uZone = uZoneBoost) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                uZone.writeToParcel(dest, flags)
            }
        }
        writeStringList(cdnDomains)
        // On Android, writeStringList writes -1 for a null list and createStringArrayList returns
        // null for it, so these nullable lists survive without an extra flag.
        writeStringList(processBoostLocalWhitelist)
        writeStringList(processBoostLocalBlacklist)
        writeInt(boostIconState.size)
        boostIconState.forEach {
            writeString(it.key)
            writeString(it.value)
        }
        writeInt(if (enableTcpEncryption) 1 else 0)
        writeStringList(domainBlackList)
        writeStringList(domainRegexBlackList)
        writeStringList(ipBlackList)
        // grpConfig and portScanConfig are written directly with no null marker, so the reader
        // always expects a record for each.
        grpConfig.writeToParcel(dest, flags)
        writeInt(if (ip6Enabled) 1 else 0)
        writeInt(if (enableQoS) 1 else 0)
        portScanConfig.writeToParcel(dest, flags)
        Unit
    }

    // Returns false at the first hard failure. The pruning steps run in sequence along the way, so
    // lists filtered before a later failure stay filtered even when the result is false.
    fun checkValid(): Boolean {
        // At least one acceleration result is required, and an empty list fails before anything is
        // pruned.
        if (accResults.isEmpty()) {
            Logger.info("CORE", "acc list empty")
            return false
        }
        // Invalid hosts are dropped with a log line instead of failing the whole config, and the
        // filtered list replaces hosts.
        hosts = ValidationUtils.removeInvalidLogged("invalid host:", hosts) as List<Host>
        // Routes, accConfig and routeDomains must be valid as a whole. Any invalid entry rejects
        // the config and nothing is filtered out of them.
        if (!ValidationUtils.allValid(route)) return false
        if (!ValidationUtils.isValid(accConfig)) return false
        if (!ValidationUtils.allValid(this.routeDomains)) {
            ConfigSerializer()
            Logger.info("CORE", "routeDomains list invalid : ${ConfigSerializer.gson.toJson(routeDomains)}")
            return false
        }
        // These checks run only when multi-path is enabled and a config exists. Both only log what
        // they find and do not change the returned result.
        if (enableMultiPathAcc && multiPathConfig != null) {
            if (!multiPathConfig.isValid()) {
                ConfigSerializer()
                Logger.info("CORE", "Multi-line acceleration configuration is illegal: ${ConfigSerializer.gson.toJson(multiPathConfig)}")
            }
            // multiPathFile is a var, so it is re-read with !! instead of being smart-cast after
            // the null check.
            if (multiPathFile == null || !multiPathFile!!.isValid()) {
                ConfigSerializer()
                Logger.info("CORE", "Multi-path file download configuration is illegal: ${ConfigSerializer.gson.toJson(multiPathFile)}")
            }
        }
        // drop entries without a key or without ping targets
        tProxyPings.iterator().run {
            // Removing through the iterator lets entries be dropped while iterating, without a
            // ConcurrentModificationException.
            while (hasNext()) {
                val entry = next()
                val value = entry.value
                if (value == null || value.isEmpty() || entry.key == null) {
                    remove()
                }
            }
        }
        // Bad port blacklist entries and instant-drop rules are removed and logged. The reduced
        // lists replace the fields, and the check carries on.
        portBlackList = ValidationUtils.removeInvalidLogged("invalid port_blacklist:", portBlackList) as List<PortBlackList>
        instantDropRules = ValidationUtils.removeInvalidLogged("invalid instant_drop_rule:", instantDropRules) as List<InstantDropRule>
        // A missing uZoneBoost is accepted. Only a present one has to pass validation.
        if (uZoneBoost != null && !ValidationUtils.isValid(uZoneBoost)) {
            return false
        }
        // An empty icon state only produces a warning and does not fail the check.
        if (boostIconState.isEmpty()) {
            Logger.warn("CORE", "boost icon state empty.")
        }
        // The main link connect timeout must be positive. For example, 0 or -1 makes the config
        // invalid.
        if (mainLinkConnectTimeout <= 0) {
            return false
        }
        if (ipBlackList == null) {
            ipBlackList = mutableListOf()
        } else {
            // An entry survives if either the IPv4 or the IPv6 pattern finds a match in it.
            // Because find() searches for a match anywhere in the string, a pattern that is not
            // anchored also accepts strings that only contain an address.
            ipBlackList.iterator().run {
                while (hasNext()) {
                    val nextIP = next()
                    if (!IpPatterns.IPV4.matcher(nextIP).find() && !IpPatterns.IPV6.matcher(nextIP).find()) {
                        logInvalidIp(nextIP)
                        remove()
                    }
                }
            }
        }

        // Once every earlier step has passed, the verdict on grpConfig becomes the result.
        return grpConfig.isValid()
    }

    // Produces one log line per blacklist entry that checkValid removes.
    private fun logInvalidIp(it: String) = Logger.info("CORE", "invalid ip blacklist:$it")

    // Serializes this config to JSON and returns a descriptor backed by those bytes, named
    // "config", for from to read back. Any failure, including a missing method, prints the stack
    // trace and returns null instead of throwing.
    fun writeToFile(): ParcelFileDescriptor? {
        return try {
            // ParcelFileDescriptor.fromData is looked up by name
            Reflector(
                ParcelFileDescriptor::class.java,
                ParcelFileDescriptor::class.java
            )
                .invokeMethod("fromData", JsonUtils.dump(this).toByteArray(), "config").target as ParcelFileDescriptor?
        } catch (th: Throwable) {
            th.printStackTrace()
            null
        }
    }
}
