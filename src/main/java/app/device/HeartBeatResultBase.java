/*
 * Abstract view of one heartbeat: a user agent and its used dates.
 */
package app.device;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResultBase {
    public abstract List<String> getUsedDates();

    public abstract String getUserAgent();
}
