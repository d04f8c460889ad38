/*
 * Keeps routes in four native route tables, one for each pairing of the isVpn and webViewBoost
 * flags, all filled from the constructor set. insert and lookup pick a table by both flags of the
 * given route. shouldRoute and shouldNotRoute ignore webViewBoost and test a destination IP
 * against both VPN tables or both non-VPN tables. release closes all four tables.
 */
package com.sybetro.model

import com.ps.routetable.`DSL$RouteInfoList`
import com.ps.routetable.NativeRouteTable

class AccRouteTables(routes: Set<Route>) {

  companion object {

    /**
     * Builds one RouteInfoList with one entry per route, in list order, from each route's ip and
     * mask; an empty list gives a list with no entries.
     */
    private fun toRouteInfoList(routes: List<Route>): `DSL$RouteInfoList` {
      return `DSL$RouteInfoList`.newBuilder().also { list ->
        routes.forEach { route ->
          list.addRouteInfo(NativeRouteTable.createRouteInfo(route.ip, route.mask))
        }
      }.build()
    }
  }

  /**
   * Keeps the constructor set as given; insert adds only to the native tables, so this set never
   * grows.
   */
  val routes = routes

  /**
   * The four filters cover each flag pair once, so every route lands in exactly one table; for
   * example, isVpn=true with webViewBoost=false goes only to vpnAndNotWebViewRouteTable.
   */
  private val vpnAndWebViewRouteTable =
      NativeRouteTable(toRouteInfoList(routes.filter { route -> route.isVpn && route.webViewBoost }))

  private val vpnAndNotWebViewRouteTable =
      NativeRouteTable(
          toRouteInfoList(routes.filter { route -> route.isVpn && !route.webViewBoost }))

  private val notVpnAndWebViewRouteTable =
      NativeRouteTable(
          toRouteInfoList(routes.filter { route -> !route.isVpn && route.webViewBoost }))

  private val notVpnAndNotWebViewRouteTable =
      NativeRouteTable(
          toRouteInfoList(routes.filter { route -> !route.isVpn && !route.webViewBoost }))

  fun insert(route: Route) {
    if (route.isVpn) {
      if (route.webViewBoost) {
        vpnAndWebViewRouteTable.addRoute(route.toRouteInfo())
      } else {
        vpnAndNotWebViewRouteTable.addRoute(route.toRouteInfo())
      }
    } else {
      if (route.webViewBoost) {
        notVpnAndWebViewRouteTable.addRoute(route.toRouteInfo())
      } else {
        notVpnAndNotWebViewRouteTable.addRoute(route.toRouteInfo())
      }
    }
  }

  /**
   * Searches only the table that matches both flags, so a route stored with webViewBoost=true is
   * not found when looked up with webViewBoost=false.
   */
  @Throws(IllegalAccessException::class)
  fun lookup(route: Route): Boolean {
    return if (route.isVpn) {
      if (route.webViewBoost) {
        vpnAndWebViewRouteTable.lookupRoute(route.ip, route.mask)
      } else {
        vpnAndNotWebViewRouteTable.lookupRoute(route.ip, route.mask)
      }
    } else {
      if (route.webViewBoost) {
        notVpnAndWebViewRouteTable.lookupRoute(route.ip, route.mask)
      } else {
        notVpnAndNotWebViewRouteTable.lookupRoute(route.ip, route.mask)
      }
    }
  }

  /**
   * If one close throws, forEach stops and the tables after it stay open.
   */
  fun release() {
    listOf(
            vpnAndWebViewRouteTable,
            vpnAndNotWebViewRouteTable,
            notVpnAndWebViewRouteTable,
            notVpnAndNotWebViewRouteTable)
        .forEach { it.close() }
  }

  /**
   * True when either non-VPN table matches destIP; firstOrNull stops at the first match.
   */
  @Throws(IllegalAccessException::class)
  fun shouldNotRoute(destIP: String): Boolean {
    return listOf(notVpnAndWebViewRouteTable, notVpnAndNotWebViewRouteTable).firstOrNull {
      it.lookupIp(destIP)
    } != null
  }

  /**
   * An IP held in both a VPN table and a non-VPN table makes this and shouldNotRoute both true.
   */
  @Throws(IllegalAccessException::class)
  fun shouldRoute(destIP: String): Boolean {
    return listOf(vpnAndWebViewRouteTable, vpnAndNotWebViewRouteTable).firstOrNull {
      it.lookupIp(destIP)
    } != null
  }
}
