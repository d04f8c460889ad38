package app.network2;

import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.protocol.User;

public final class SentryTagProcessor implements ScopeCallback {
    public final String versionName;
    public final String buildChannel;

    public SentryTagProcessor(String versionName, String buildChannel) {
        this.versionName = versionName;
        this.buildChannel = buildChannel;
    }

    @Override
    public final void run(IScope scope) {
        // Builds a value such as "1.2.3,googleplay", made of the version and the channel joined by
        // a comma.
        String release = versionName + "," + buildChannel;

        User user;
        // Falls back to a new User when there is no scope or the scope has none, but it is stored
        // back only when a scope exists.
        if (scope == null || (user = scope.getUser()) == null) {
            user = new User();
        }
        user.setId(release);
        user.setIpAddress("{{auto}}");

        if (scope != null) {
            scope.setUser(user);
        }
    }
}
