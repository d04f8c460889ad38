package httpdns;

import app.login.callbacks.ServiceFactory;

import J.N;

import java.util.HashSet;

import kotlin.LazyKt;
import kotlin.Lazy;
import org.chromium.net.HttpUtil;
import org.jetbrains.annotations.NotNull;

public final class CronetFactoryHolder {

    @NotNull
    public final Lazy httpUtilHolder = LazyKt.lazy(new ServiceFactory(4));

    public org.chromium.net.CronetEngine netEngine;

    /** The Cronet-backed call factory; null while Cronet is not set up (OkHttp is used then). */
    public okhttp3.Call.Factory callFactory;

    /**
     * Joins the QUIC hints with commas and passes the result to both native calls; a null hint set
     * becomes an empty string.
     */
    public final void configure(QuicConfig opts) {
        HashSet<String> quicHints = opts.getQuicHints();
        String str;
        if (quicHints == null || (str = String.join(",", quicHints)) == null) {
            str = "";
        }
        // HttpUtil.dnsResolver is set before the native calls, and the first flag passed reports whether
        // that value is non-null.
        HttpUtil.DnsResolver httpUtilValue = HttpUtil.dnsResolver = (HttpUtil.DnsResolver) this.httpUtilHolder.getValue();
        N.MlK5ozl5(httpUtilValue != null, str);
        N.MCNVUuiH(true, str, str);
    }
}
