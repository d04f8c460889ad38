/*
 * Holds one SSLSocketFactory, built on first access from OkHttp's current Platform using its
 * platform trust manager. The SYNCHRONIZED mode means only one thread builds it.
 */
package app.holder;

import javax.net.ssl.SSLSocketFactory;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import okhttp3.internal.platform.Platform;

import org.jetbrains.annotations.NotNull;

public final class LazyHolder {
    @NotNull
    public static final Lazy<SSLSocketFactory> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> Platform.Companion.get().newSslSocketFactory(Platform.Companion.get().platformTrustManager()));
}
