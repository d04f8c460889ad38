package app.network2;

import io.sentry.T_2;
import io.sentry.f1_2;
import io.sentry.protocol.B_2;

public final class SentryTagProcessor implements f1_2 {
    public final String versionName;
    public final String buildChannel;

    public SentryTagProcessor(String versionName, String buildChannel) {
        this.versionName = versionName;
        this.buildChannel = buildChannel;
    }

    @Override
    public final void f(T_2 scope) {
        // Builds a value such as "1.2.3,googleplay", made of the version and the channel joined by
        // a comma.
        String release = versionName + "," + buildChannel;

        B_2 user;
        // Falls back to a new B_2 when there is no scope or the scope has none, but it is stored
        // back only when a scope exists.
        if (scope == null || (user = scope.I()) == null) {
            user = new B_2();
        }
        user.e = release;
        user.v = "{{auto}}";

        if (scope != null) {
            scope.h(user);
        }
    }
}
