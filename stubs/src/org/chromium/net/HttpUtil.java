package org.chromium.net;

/**
 * A stand-in for the DNS hook of the app's own Cronet build (cronet-embedded is not served; cronet-api
 * has no such class): the resolver Cronet asks for a host's addresses. Answers are comma-joined
 * address strings, "" for none. This stand-in only holds the resolver; nothing calls it here.
 */
public final class HttpUtil {
    private HttpUtil() {
    }

    public interface DnsResolver {
        /** Answers from caches only. */
        String lookupCached(String domain, String ips);

        /** May query the network. */
        String lookup(String domain, String ips);
    }

    /** The resolver Cronet consults; null while none is set. */
    public static DnsResolver dnsResolver;
}
