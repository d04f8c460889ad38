/*
 * Per-session state for traffic tests. It holds an id, a retry count, a minDelay starting at
 * Integer.MAX_VALUE, a server name and the identify result, plus a results tracker bound to this
 * session.
 */
package app.boost2;

import com.sybetro.model.TProxyTrafficIdentifyResult2;

public final class TrafficSession {
    public final String sessionId;
    public int retries;
    public int minDelay;

    public String serverName;
    public final SpeedTestResultsCallback tracker;
    public TProxyTrafficIdentifyResult2 trafficResult;

    public static TrafficSession sharedInstance = null;

    public TrafficSession(String sid) {
        this.sessionId = sid;
        this.minDelay = Integer.MAX_VALUE;
        this.tracker = new SpeedTestResultsCallback(this);
    }
}
