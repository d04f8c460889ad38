/*
 * Chooses, for each flow, whether traffic goes direct, through the sproxy or through one of the
 * rule's tproxies, by comparing estimated round-trip times. chooseRoute maps the destination IP to
 * a region through the GeoIP readers in geoReaders. For each usable tproxy it adds a front and a
 * rear RTT, then weighs the fastest one against the sproxy's delay and a direct RTT taken from
 * echoRTTInfo or the rules. geoReaders must be filled and multiPathEnabled set to true first;
 * otherwise every call returns SproxyRoute. Routing decisions are appended to proxyLogs, with
 * logRecord keeping out repeats.
 */
package app.prefs3

import android.system.OsConstants
import android.text.TextUtils
import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import app.boost3.RouteManager
import com.sybetro.model.BoostRules
import com.sybetro.model.IPDataType
import com.sybetro.model.TProxy
import com.sybetro.model.TProxyEchoData
import com.sybetro.model.TProxyLog
import com.maxmind.geoip2.DatabaseReader
import com.maxmind.geoip2.exception.AddressNotFoundException
import com.maxmind.geoip2.exception.GeoIp2Exception
import java.net.InetAddress

object RouteSelector {
  /**
   * Routes are told apart by identity, so chooseRoute compares them with == against the
   * DirectRoute and SproxyRoute singletons.
   */
  abstract class Route

  // Traffic bypasses every proxy.
  object DirectRoute : Route()

  // Traffic goes through the regular sproxy.
  object SproxyRoute : Route()

  // Traffic goes through the given tproxy.
  class TproxyRoute(val tProxy: TProxy) : Route()

  /**
   * Readers keyed by data type; a missing reader makes the matching lookup return null instead of
   * failing.
   */
  @JvmField
  val geoReaders: LinkedHashMap<IPDataType, DatabaseReader> = LinkedHashMap()
  /**
   * Keyed by the rule's gid, each value maps a region name to echo data; chooseRoute reads this
   * first when it looks for a direct RTT.
   */
  @JvmField
  val echoRTTInfo: LinkedHashMap<Any, Map<String, TProxyEchoData>> = LinkedHashMap()
  /**
   * Keys of routing decisions already written to proxyLogs; add returns false for a repeat, so
   * each combination is logged once.
   */
  @JvmField
  val logRecord: LinkedHashSet<String> = LinkedHashSet()
  @JvmField
  var lastRegion: String? = null
  @JvmField
  val proxyLogs: ArrayList<TProxyLog> = ArrayList()
  @JvmField
  val logTags: ArrayList<Any> = ArrayList()
  /**
   * Master switch; while false, isMultiPathPacket is false and chooseRoute always returns
   * SproxyRoute.
   */
  @JvmField
  var multiPathEnabled: Boolean = false
  @JvmField
  var sProxy: TProxy? = null

  /**
   * Each range is a pair [low, high] with both ends inclusive; port 5000 against [3000, 6000]
   * matches. A null config or a null or empty list gives false.
   */
  fun inUdpPortRange(rules: BoostRules, port: Int): Boolean {
    val multiPathConfig = rules.multiPathConfig
    if (multiPathConfig != null) {
      val portRanges = multiPathConfig.udpPortRanges
      if (!(portRanges?.isEmpty() ?: true)) {
        for (portRange in portRanges) {
          if ((port <= (portRange[1] as Number).toInt())
            && (port >= (portRange[0] as Number).toInt())
            ) {
            return true
          }
        }
      }
    }
    return false
  }

  /**
   * Same inclusive [low, high] test as inUdpPortRange, run over the TCP ranges.
   */
  fun inTcpPortRange(rules: BoostRules, port: Int): Boolean {
    val multiPathConfig = rules.multiPathConfig
    if (multiPathConfig != null) {
      val portRanges = multiPathConfig.tcpPortRanges
      if (!(portRanges?.isEmpty() ?: true)) {
        for (portRange in portRanges) {
          if ((port <= (portRange[1] as Number).toInt())
            && (port >= (portRange[0] as Number).toInt())
            ) {
            return true
          }
        }
      }
    }
    return false
  }

  /**
   * UDP is checked against the UDP ranges; TCP and IPPROTO_IP are checked against the TCP ranges;
   * any other protocol is never multipath.
   */
  fun isMultiPathPacket(manager: RouteManager, protocol: Int, port: Int): Boolean {
    return multiPathEnabled
      && (((protocol == OsConstants.IPPROTO_UDP)
      && inUdpPortRange(manager.proxy.boostRules, port))
        || (((protocol == OsConstants.IPPROTO_TCP) || (protocol == OsConstants.IPPROTO_IP))
        && inTcpPortRange(manager.proxy.boostRules, port)))
  }

  /**
   * A null multiPathConfig or a null flag counts as disabled.
   */
  fun shouldUseMultiIngress(manager: RouteManager, protocol: Int, port: Int): Boolean {
    val enabled = manager.proxy.boostRules.multiPathConfig?.enableMultiIngress
    if (!(enabled ?: false)) {
      return false
    }
    return isMultiPathPacket(manager, protocol, port)
  }

  /**
   * Returns null when no country reader is loaded or the lookup fails. GeoIP errors, such as an
   * address that is not in the database, are dropped silently; other errors print a stack trace.
   */
  fun getCountryIso(ip: String): String? {
    val cityResolver = geoReaders.get(IPDataType.GLOBAL_COUNTRY)
    if (cityResolver != null) {
      try {
        val inetAddress = InetAddress.getByName(ip)
        val response = cityResolver.country(inetAddress)
        val isoCode = response.country.isoCode
        return isoCode
      } catch (ex: GeoIp2Exception) {
        return null
      } catch (ex: Exception) {
        ex.printStackTrace()
        return null
      }
    }
    return null
  }

  /**
   * Returns the first subdivision that has a non-empty English name, and null when none exists or
   * the lookup fails.
   */
  fun getProvinceName(ip: String): String? {
    val cityResolver = geoReaders.get(IPDataType.CN_PROVINCE)
    if (cityResolver != null) {
      try {
        val inetAddress = InetAddress.getByName(ip)
        val response = cityResolver.city(inetAddress)
        for (it in response.subdivisions) {
          val name = it.names["en"]
          if (name == null) {
            continue
          }
          if (name.length == 0) {
            continue
          }
          return name
        }
        return null
      } catch (ex: AddressNotFoundException) {
        return null
      } catch (ex: GeoIp2Exception) {
        ex.printStackTrace()
        return null
      } catch (ex: Exception) {
        ex.printStackTrace()
        return null
      }
    }
    return null
  }

  /**
   * Picks the route for a flow: the tproxy with the lowest round-trip time, the sproxy
   * when it is better and allowed, or a direct connection when that is faster by more
   * than the configured threshold.
   */
  fun chooseRoute(
    manager: RouteManager,
    protocol: Int,
    destIp: String,
    port: Int,
    isLocalAddress: Boolean,
  ): Route {
    if (!multiPathEnabled) {
      return SproxyRoute
    }
    val proxy = manager.proxy
    val boostRules = proxy.boostRules
    if (!boostRules.enableMultiPathAcc) {
      return SproxyRoute
    }
    // Local addresses are always routed by RTT. Otherwise UDP must fall in the UDP ranges and TCP
    // in the TCP ranges, while other protocols pass. Flows that fail this test reach the final
    // SproxyRoute.
    if (isLocalAddress
      || (((protocol != OsConstants.IPPROTO_UDP) || inUdpPortRange(boostRules, port))
      && ((protocol != OsConstants.IPPROTO_TCP) || inTcpPortRange(boostRules, port)))
      ) {
      // Every protocol other than UDP is labelled TCP in the log text.
      val protocolStr = if (protocol == OsConstants.IPPROTO_UDP) "UDP " else "TCP "
      val province = getProvinceName(destIp)
      var isoCode = getCountryIso(destIp)
      // A known province wins over a missing or CN country code: a null isoCode with province "X"
      // becomes CN with region "X".
      if (((isoCode == null) || (isoCode == "CN")) && (province != null)) {
        isoCode = "CN"
      }
      if (isoCode != null) {
        val proxies = boostRules.tProxies
        val region = if ((isoCode == "CN")
          && !(province == null)
          ) { province } else { isoCode }
        // Because the comparison below is strict, a tproxy whose delay is MAX_VALUE is never
        // chosen, and on a tie the earlier tproxy is kept.
        var bestDelay = Integer.MAX_VALUE
        var bestTProxy: TProxy? = null
        for (tProxy in proxies) {
          // Only tproxies with status 1 are considered.
          if (!(tProxy.status == 1)) {
            Logger.log("CORE", "[tproxy(${tProxy.ip4()}:${tProxy.port()})] not forward")
            continue
          }
          // Only plain TCP needs supportIpTcp; IPPROTO_IP flows skip this check.
          if ((protocol == OsConstants.IPPROTO_TCP)
            && !tProxy.supportIpTcp
            ) {
            Logger.log(
              "CORE",
              "[tproxy(${tProxy.ip4()}:${tProxy.port()})] not support iptcp",
            )
            continue
          }
          // A local destination that is this tproxy's own address cannot be routed through it.
          if (isLocalAddress && (destIp == tProxy.ip4())) {
            continue
          }
          // In non-release builds a positive preference overrides the measured front RTT; 0 or
          // below falls back to the tproxy's own value.
          var frontRTT =
            if (GlobalConfigHolder.config!!.isRelease) 0
            else PreferenceHolder.getPreferences().getInt("TPROXY_FRONT_RTT", 0)
          if (frontRTT <= 0) {
            frontRTT = tProxy.getFrontRTT()
          }
          val rearRTT =
            if (GlobalConfigHolder.config!!.isRelease) 0
            else PreferenceHolder.getPreferences().getInt("TPROXY_REAR_RTT", 0)
          // A positive override is used as is; otherwise the rear RTT is looked up for the
          // country, narrowed to the province when one is known.
          val tproxyRTT: Int? =
            if (rearRTT > 0) rearRTT
            else if (!(province == null)
            ) tProxy.getRearRTT(isoCode, province)
            else tProxy.getRearRTT(isoCode)
          // A value of -1, MAX_VALUE or null means unreachable and gives MAX_VALUE; front 20 and
          // rear 35 give 55.
          val delay =
            if ((frontRTT == Integer.MAX_VALUE)
              || (frontRTT == -1)
              || (tproxyRTT == null)
              || (tproxyRTT == Integer.MAX_VALUE)
              || (tproxyRTT == -1)
            ) { Integer.MAX_VALUE } else { tproxyRTT + frontRTT }
          val msg =
            if (!(province == null)
            ) "[tproxy(${tProxy.ip4()}:${tProxy.port()})] has rtt $delay for $protocolStr $destIp $isoCode $province"
            else "[tproxy(${tProxy.ip4()}:${tProxy.port()})] has rtt $delay for $protocolStr $destIp $isoCode"
          Logger.log("CORE", msg)
          if (delay < bestDelay) {
            bestDelay = delay
            bestTProxy = tProxy
          }
        }
        val useSproxyIfBetter =
          boostRules.multiPathConfig?.useSproxyIfBetter ?: false
        val enableDirect =
          boostRules.multiPathConfig?.enableDirect ?: false
        val directThreshold =
          boostRules.multiPathConfig?.directThreshold ?: Integer.MAX_VALUE
        // For a local destination equal to the sproxy's address, preferring the sproxy is turned
        // off.
        val _useSproxyIfBetter =
          if (isLocalAddress) {
            if (destIp == proxy.rttHolder.ip4()) {
              false
            }
            else {
              useSproxyIfBetter
            }
          }
          else {
            useSproxyIfBetter
          }
        // Direct routing is never used for local addresses.
        val _enableDirect =
          if (isLocalAddress) { false } else { enableDirect }
        var sproxyFrontRTT =
          if (GlobalConfigHolder.config!!.isRelease) 0
          else PreferenceHolder.getPreferences().getInt("SPROXY_FRONT_RTT", 0)
        if (sproxyFrontRTT <= 0) {
          sproxyFrontRTT = proxy.rttHolder.getFrontRTT()
        }
        val sproxyRearPref =
          if (GlobalConfigHolder.config!!.isRelease) 0
          else PreferenceHolder.getPreferences().getInt("SPROXY_REAR_RTT", 0)
        val sproxyRearRTT: Int? =
          if (sproxyRearPref > 0) sproxyRearPref
          else if (!(province == null)
          ) proxy.rttHolder.getRearRTT(isoCode, province)
          else proxy.rttHolder.getRearRTT(isoCode)
        // Same unreachable rule as for tproxies: any unknown part makes the sproxy delay
        // MAX_VALUE.
        val sproxyDelay =
          if ((sproxyFrontRTT == Integer.MAX_VALUE)
            || (sproxyFrontRTT == -1)
            || (sproxyRearRTT == null)
            || (sproxyRearRTT == Integer.MAX_VALUE)
            || (sproxyRearRTT == -1)
          ) { Integer.MAX_VALUE } else { sproxyRearRTT + sproxyFrontRTT }
        Logger.log(
          "CORE",
          "[Mock] ping $destIp by sproxy, rtt = $sproxyDelay ms, front_rtt = $sproxyFrontRTT ms, rear_rtt = $sproxyRearRTT ms, region = $region",
        )
        // The direct RTT comes first from echo data, tagged icmp, and then from the rule's
        // gameRegionDirectRTT, tagged udp. If both are missing, imcpIp stays empty and directRTT
        // stays -1.
        var imcpIp = ""
        var directRTT = -1
        val rttItems = echoRTTInfo.get(boostRules.gid)?.entries
        if (rttItems != null) {
          val item_ = rttItems.find { it.key == region }
          if (item_ != null) {
            directRTT = item_.value.delay
            imcpIp =
              "icmp:${item_.value.ip}"
          }
        }
        if (TextUtils.isEmpty(imcpIp)) {
          val directRules = boostRules.gameRegionDirectRTT
          val directItem = directRules?.get(region)
          if (directItem != null) {
            directRTT = directItem.delay
            imcpIp =
              "udp:${directItem.ip}"
          }
        }
        val directRTT1 =
          if (GlobalConfigHolder.config!!.isRelease) 0
          else PreferenceHolder.getPreferences().getInt("DIRECT_RTT", 0)
        // A positive debug preference replaces the measured direct RTT.
        val _directRTT =
          if (directRTT1 > 0) directRTT1
          else directRTT
        if (imcpIp.isNotEmpty()) {
          Logger.log("CORE", "direct rtt of $region($imcpIp) = $_directRTT")
        } else {
          Logger.log("CORE", "can not get direct rtt of $region")
        }
        val bestTProxy1 = bestTProxy
        // No tproxy is reachable. Direct is chosen only for UDP when the sproxy is preferred and
        // reachable, direct routing is enabled with a positive threshold, and the sproxy is slower
        // than direct by more than that threshold. Sproxy 120, direct 40 and threshold 50 give 80
        // > 50, so the route is direct.
        if (bestTProxy1 == null) {
          val message =
            if (!(province == null)
            ) "can not find a tproxy for $protocolStr$destIp $isoCode $province"
            else "can not find a tproxy for $protocolStr$destIp $isoCode"
          Logger.log("CORE", message)
          return if (isLocalAddress
            && (destIp == proxy.rttHolder.ip4())
            ) {
            DirectRoute
          }
          else if ((protocol == OsConstants.IPPROTO_UDP)
            && (_useSproxyIfBetter && (sproxyDelay != Integer.MAX_VALUE))
            && (_enableDirect && (directThreshold > 0))
            && (_directRTT > 0)
            && ((sproxyDelay - _directRTT) > directThreshold)
            ) {
            Logger.log(
              "CORE",
              "[Mock] ping $destIp by direct, rtt = $_directRTT ms, front_rtt = -1ms, rear_rtt = -1ms, region = $region",
            )
            DirectRoute
          }
          else {
            SproxyRoute
          }
        }
        else {
          val tproxyRoute = TproxyRoute(bestTProxy1)
          val bestProxyStr =
            "${bestTProxy1.ip4()}:${bestTProxy1.port()}"
          val bestRTTStr =
            if (!(province == null)
            ) "[tproxy(${bestProxyStr})] has best rtt $bestDelay for $protocolStr $destIp $isoCode $province"
            else "[tproxy(${bestProxyStr})] has best rtt $bestDelay for $protocolStr $destIp $isoCode"
          Logger.log("CORE", bestRTTStr)
          val sproxyStr =
            "${proxy.rttHolder.ip4()}:${proxy.rttHolder.port()}"
          val sproxyRTT =
            "[sproxy(${sproxyStr})] has rtt $sproxyDelay for $protocolStr $destIp $isoCode"
          val sproxyRTTStr =
            if (!(province == null)
            ) sproxyRTT + " " + province
            else sproxyRTT
          // Passes an empty province when none is known; the value is used only in the log line.
          val rear_rtt = bestTProxy1.getRearRTT(isoCode, province ?: "")
          val front_rtt = bestTProxy1.getFrontRTT()
          Logger.log(
            "CORE",
            "[Mock] ping $destIp by tproxy, rtt = $bestDelay ms, front_rtt = $front_rtt ms, rear_rtt = $rear_rtt ms, region = $region",
          )
          var route: Route
          // The sproxy replaces the tproxy only when its delay is strictly lower and it is
          // preferred. bestDelay is then updated so that the direct test below measures against
          // the sproxy.
          if (sproxyDelay < bestDelay) {
            Logger.log(
              "CORE",
              "$sproxyRTTStr, is better than or equal to best tproxy($bestProxyStr) $bestDelay",
            )
            if (_useSproxyIfBetter) {
              bestDelay = sproxyDelay
              route = SproxyRoute
            }
            else {
              route = tproxyRoute
            }
          }
          else {
            Logger.log(
              "CORE",
              "$sproxyRTTStr, is worse than best tproxy($bestProxyStr) $bestDelay",
            )
            route = tproxyRoute
          }
          // bestDelay here is the delay of the route chosen so far. With 90 against a direct RTT
          // of 30 and a threshold of 40, the gap of 60 exceeds the threshold, so the route
          // switches to direct.
          if (_enableDirect
            && (directThreshold != Integer.MAX_VALUE)
            && (protocol == OsConstants.IPPROTO_UDP)
            ) {
            Logger.log(
              "CORE",
              "[Mock] ping $destIp by direct, rtt = $_directRTT ms, front_rtt = -1ms, rear_rtt = -1ms, region = $region",
            )
            val diff = bestDelay - _directRTT
            if ((_directRTT > 0) && (diff > directThreshold)) {
              route = DirectRoute
            }
          }
          // Logs only when the sproxy delay is known and the destination is not local. The key
          // joins protocol, sproxy, tproxy and destination so that each combination is recorded
          // once.
          if ((sproxyDelay != Integer.MAX_VALUE) && !isLocalAddress) {
            val protocolName = if (protocol == OsConstants.IPPROTO_UDP) "UDP" else "TCP"
            val key =
              "${protocolName}${proxy.rttHolder.ip4()}:${proxy.rttHolder.port()}${bestProxyStr}${destIp}:${port}"
            if (logRecord.add(key)) {
              // The rear values are derived as total delay minus front RTT, for both the sproxy
              // and the chosen tproxy.
              val element =
                TProxyLog(
                  "${proxy.rttHolder.ip4()}:${proxy.rttHolder.port()}",
                  bestProxyStr,
                  "${destIp}:${port}",
                  protocolName,
                  if (route == DirectRoute) { "direct" }
                  else {
                    if (route == SproxyRoute) "sproxy"
                    else "tproxy"
                  },
                  proxy.rttHolder.getFrontRTT(),
                  (sproxyDelay - proxy.rttHolder.getFrontRTT()),
                  front_rtt,
                  (bestDelay - front_rtt),
                  boostRules.gid.remoteId,
                  _directRTT,
                  imcpIp,
                  false,
                )
              proxyLogs.add(element)
            }
          }
          return route
        }
      }
      else {
        // Neither a country nor a province could be resolved, so RTTs cannot be compared.
        Logger.log("CORE", "unable get iso_code of $protocolStr $destIp")
        return if (isLocalAddress
          && (destIp == proxy.rttHolder.ip4())
          ) {
          DirectRoute
        }
        else {
          SproxyRoute
        }
      }
    }
    // Reached by flows outside the configured port ranges.
    return SproxyRoute
  }
}
