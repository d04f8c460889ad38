package httpdns;

import app.login.callbacks.ServiceFactory;
import app.measurement.IndexUtil;

import config.CacheConfig;

import internal.J.N;

import java.util.HashSet;

import kotlin.collections.CollectionsKt;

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

    public CacheConfig cacheConfig;

    /**
     * Joins the QUIC hints with commas and passes the result to both native calls; a null hint set
     * becomes an empty string.
     */
    public final void configure(QuicConfig opts) {
        HashSet<String> quicHints = opts.quicHints;
        String str;
        if (quicHints == null || (str = CollectionsKt.B(quicHints, ",", null, null, null, 62)) == null) {
            str = "";
        }
        // HttpUtil.a is set before the native calls, and the first flag passed reports whether
        // that value is non-null.
        HttpUtil.a_2 httpUtilValue = HttpUtil.a = (HttpUtil.a_2) this.httpUtilHolder.getValue();
        new IndexUtil(16);
        N.MlK5ozl5(httpUtilValue != null, str);
        new IndexUtil(16);
        N.MCNVUuiH(true, str, str);
    }
}
