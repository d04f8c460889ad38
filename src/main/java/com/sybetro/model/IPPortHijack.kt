/*
 * Holds a JSON-mapped rule made of routes, a two-value port range and optional SNI destinations,
 * and can check it, match an IP and port against it, and send it through a Parcel. isValid also
 * prunes state: it replaces routes and sniServers with only their valid items, and match depends
 * on the two-entry portRange that it checks. writeToParcel and createFromParcel must keep one
 * field order: the route count and routes, then the port count and ports, then a null flag with
 * the SNI count and servers.
 */
package com.sybetro.model

import validation.Validatable
import app.boost.core2.ValidationUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class IPPortHijack(
        @Expose @SerializedName("route") var routes: List<Route>,
        @Expose @SerializedName("port_range") val portRange: List<Int>,
        @Expose @SerializedName("destination_v2") var sniServers: List<SNIServer>?
) : Validatable, Parcelable {

    /**
     * Checks run in order, so a portRange of three values fails before any route is pruned. A rule
     * fails if no route survives pruning. A null sniServers passes, but a list that prunes to
     * empty fails.
     */
    override fun isValid() = when {
        portRange.size != 2 -> false
        (ValidationUtils.removeInvalidLogged("Invalid IP port hijacking routing table: ", routes) as List<Route>).also { routes = it }.isEmpty() -> false
        sniServers != null && (ValidationUtils.removeInvalidLogged("Invalid IP port hijacking destination: ", sniServers!!) as List<SNIServer>).also { sniServers = it }.isEmpty() -> false
        else -> true
    }

    /**
     * The port test is inclusive at both ends. With a range of [1000, 2000], port 2000 can match
     * and 2001 cannot. A rule with no routes, or whose routes all reject the IP, never matches.
     */
    fun match(ip: String, port: Int) = when {
        routes.isEmpty()
                || routes.all { !it.shouldRoute(ip) }
                || port !in portRange[0]..portRange[1] -> false
        else -> true
    }!!

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // writes the list size and returns an iterator over its items
        val routeIterator = routes.also { parcel.writeInt(it.size) }.iterator()
        while (routeIterator.hasNext()) {
            (routeIterator.next() as Route).writeToParcel(parcel, i)
        }
        val portIterator = portRange.also { parcel.writeInt(it.size) }.iterator()
        while (portIterator.hasNext()) {
            parcel.writeInt((portIterator.next() as Number).toInt())
        }
        // The 0/1 flag comes before the count, so the reader can tell a null list from an empty
        // one.
        if (sniServers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sniServers!!.size)
            sniServers!!.forEach { it.writeToParcel(parcel, i) }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<IPPortHijack> {
        override fun createFromParcel(parcel: Parcel): IPPortHijack {
            // Reads in the exact order writeToParcel wrote, starting with the route count.
            val readInt = parcel.readInt()
            val routes = ArrayList<Route>(readInt)
            // each pass reads one item into the list
            var routeIndex = 0
            while (routeIndex != readInt) {
                routes.add(Route.CREATOR.createFromParcel(parcel))
                routeIndex++
            }
            val readInt2 = parcel.readInt()
            val portRanges = ArrayList<Int>(readInt2)
            for (i in 0 until readInt2) {
                portRanges.add(parcel.readInt())
            }
            // A flag of 0 rebuilds null, not an empty list, so a null sniServers keeps its meaning
            // after a round trip.
            val sniServers = if (parcel.readInt() == 0) null else {
                val sniServerCount = parcel.readInt()
                ArrayList<SNIServer>(sniServerCount).also {
                    var c = 0
                    while (c != sniServerCount) {
                        it.add(SNIServer.CREATOR.createFromParcel(parcel))
                        c++
                    }
                }
            }
            return IPPortHijack(routes, portRanges, sniServers)
        }

        override fun newArray(size: Int): Array<IPPortHijack?> = arrayOfNulls(size)
    }
}
