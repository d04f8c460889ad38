/*
 * Static helpers over the platform HttpEngine builders. One creates a stale-DNS options builder,
 * and two apply connection-migration options or an allowed QUIC host to a builder the caller
 * passes in and keeps using.
 */
package app.measurement;

import android.net.http.ConnectionMigrationOptions;
import android.net.http.DnsOptions;
import android.net.http.HttpEngine;
import android.net.http.QuicOptions;

/** Builds and applies HttpEngine configuration pieces. */
public final class HttpEngineConfigs {
  public static DnsOptions.StaleDnsOptions.Builder createStaleDnsOptionsBuilder() {
    return new DnsOptions.StaleDnsOptions.Builder();
  }

  public static void applyMigrationOptions(
      HttpEngine.Builder builder, ConnectionMigrationOptions opts) {
    // The builder is changed in place and not returned.
    builder.setConnectionMigrationOptions(opts);
  }

  public static void addQuicHost(QuicOptions.Builder builder, String host) {
    builder.addAllowedQuicHost(host);
  }
}
