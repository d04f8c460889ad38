/*
 * Converts CIDR prefix lengths to dotted IPv4 netmasks and uses them to build a shared route table
 * of loopback, private and shared address blocks. It can then answer whether an address falls
 * inside that table. getRouteTable fills the static routeTable on any call that finds it null and
 * otherwise returns the cached table. isRouted looks a single address up through that table with a
 * /32 mask. isValidIp checks text against IPv4 and IPv6 patterns.
 */
package app.prefs3;

import app.feedback.Logger;

import com.ps.routetable.DSL$RouteInfoList;
import com.ps.routetable.NativeRouteTable;

public final class IpUtils {
    public static NativeRouteTable routeTable;

    /**
     * Each case k returns k leading one bits in dotted form. For example, 20 is 8+8+4 bits, so the
     * third octet is 11110000, which is 240, giving 255.255.240.0.
     */
    public static String prefixToNetmask(int prefix) {
        switch (prefix) {
            case 32:
                return "255.255.255.255";
            case 31:
                return "255.255.255.254";
            case 30:
                return "255.255.255.252";
            case 29:
                return "255.255.255.248";
            case 28:
                return "255.255.255.240";
            case 27:
                return "255.255.255.224";
            case 26:
                return "255.255.255.192";
            case 25:
                return "255.255.255.128";
            case 24:
                return "255.255.255.0";
            case 23:
                return "255.255.254.0";
            case 22:
                return "255.255.252.0";
            case 21:
                return "255.255.248.0";
            case 20:
                return "255.255.240.0";
            case 19:
                return "255.255.224.0";
            case 18:
                return "255.255.192.0";
            case 17:
                return "255.255.128.0";
            case 16:
                return "255.255.0.0";
            case 15:
                return "255.254.0.0";
            case 14:
                return "255.252.0.0";
            case 13:
                return "255.248.0.0";
            case 12:
                return "255.240.0.0";
            case 11:
                return "255.224.0.0";
            case 10:
                return "255.192.0.0";
            case 9:
                return "255.128.0.0";
            case 8:
                return "255.0.0.0";
            case 7:
                return "254.0.0.0";
            case 6:
                return "252.0.0.0";
            case 5:
                return "248.0.0.0";
            case 4:
                return "240.0.0.0";
            case 3:
                return "224.0.0.0";
            case 2:
                return "192.0.0.0";
            case 1:
                return "128.0.0.0";

        }
        // Any prefix outside 1 to 32, including 0 and negative values, yields an empty string
        // instead of a mask.
        return "";
    }

    public static NativeRouteTable getRouteTable() {
        // The table is built only while the field is null, and once it is set later calls return
        // the same instance.
        if (routeTable == null) {
            String address = "127.0.0.1";
            int prefix = 8;
            DSL$RouteInfoList.RouteInfoListBuilder routes = DSL$RouteInfoList.newBuilder();

            // Add localhost
            routes.addRouteInfo(NativeRouteTable.createRouteInfo(address, prefixToNetmask(prefix)));
            // Add private network address blocks
            routes.addRouteInfo(NativeRouteTable.createRouteInfo("192.168.0.0", prefixToNetmask(16)));
            routes.addRouteInfo(NativeRouteTable.createRouteInfo("10.0.0.0", prefixToNetmask(8)));
            routes.addRouteInfo(NativeRouteTable.createRouteInfo("172.16.0.0", prefixToNetmask(12)));
            // Add the shared (carrier-grade NAT) address block
            routes.addRouteInfo(NativeRouteTable.createRouteInfo("100.64.0.0", prefixToNetmask(10)));
            // The accumulated entries become the list handed to the NativeRouteTable constructor,
            // and the result is cached in the static field.
            DSL$RouteInfoList buildRoutes = routes.build();
            routeTable = new NativeRouteTable(buildRoutes);
        }

        return routeTable;
    }

    /** True when the text is an IPv4 or IPv6 address literal (false for null or empty). */
    public static boolean isValidIp(String ip) {
        return ip != null && (IpPatterns.IPV4.matcher(ip).find() || IpPatterns.IPV6.matcher(ip).find());
    }

    public static boolean isRouted(String address) {
        try {
            // The all-ones mask from prefix 32 makes the lookup test exactly one address against
            // the table's blocks.
            return getRouteTable().lookupRoute(address, prefixToNetmask(32));
        } catch (IllegalAccessException exception) {
            Logger.i("CORE", exception.toString());
            return false;
        }
    }
}
