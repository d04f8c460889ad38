/*
 * Extracts a host name from a URL or bare domain, returning null for blank, unparsable or
 * malformed input, single-label hosts and numeric IP addresses. Each rejection is logged with its
 * reason.
 */
package app.network2;

import android.net.InetAddresses;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import app.boost.core2.BoostTaskFactory;

public final class DomainPicker {

    public static String pickDomain(String url) {
        String host;
        if (url == null || StringsKt.isBlank(url)) {
            return null;
        }
        String trimmed = StringsKt.trim((CharSequence) url).toString();
        try {
            if (!StringsKt.contains(trimmed, "://", false)) {
                trimmed = "https://".concat(trimmed);
            }
            host = Uri.parse(trimmed).getHost();
        } catch (Throwable unused) {
            host = null;
        }
        if (host == null) {
            BoostTaskFactory.Companion.logDebug("pickDomain failed," + url + " is invalid-domain");
            return null;
        } else if (host.length() == 0 || StringsKt.contains(host, " ", false) || StringsKt.contains(host, ":", false) || StringsKt.contains(host, "..", false)) {
            BoostTaskFactory.Companion.logDebug("pickDomain failed," + host + " isEmpty or contains invalid char(:/ /..)");
            return null;
        } else if (!StringsKt.contains(host, ".", false)) {
            BoostTaskFactory.Companion.logDebug("pickDomain failed," + host + " not contain .");
            return null;
        } else {
            List<String> domainParts = StringsKt.split(host, new String[]{"."}, false, 0);
            // number of non-empty labels in the host
            int partCount;
            if (domainParts != null && domainParts.isEmpty()) {
                partCount = 0;
            } else {
                Iterator iterator = domainParts.iterator();
                partCount = 0;
                while (iterator.hasNext()) {
                    // Empty labels are not counted: host ".com" splits into "" and "com", giving 1
                    // and failing below, while "a.com" gives 2. The negative check guards against
                    // int overflow.
                    if (((String) iterator.next()).length() > 0 && ++partCount < 0) {
                        kotlin.collections.CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
            if (partCount < 2) {
                BoostTaskFactory.Companion.logDebug("pickDomain failed," + host + " is has no TopLevelDomain");
                return null;
            }
            boolean isIp = false;
            try {
                // API 29 and up use InetAddresses.isNumericAddress; older versions match against a
                // regex pattern instead.
                if (Build.VERSION.SDK_INT >= 29) {
                    isIp = InetAddresses.isNumericAddress(host);
                } else {
                    isIp = Patterns.IP_ADDRESS.matcher(host).matches();
                }
            } catch (Throwable part_1) {
                part_1.printStackTrace();
            }
            if (isIp) {
                BoostTaskFactory.Companion.logDebug("pickDomain failed," + host + " is ip address");
                return null;
            }
            BoostTaskFactory.Companion.logDebug("pickDomain got:".concat(host));
            return host;
        }
    }

}
