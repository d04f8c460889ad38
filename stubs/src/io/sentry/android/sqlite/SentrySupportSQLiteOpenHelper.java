// A stand-in for io.sentry:sentry-android-sqlite (SentrySupportSQLiteOpenHelper), which the
// registry does not serve: the real wrapper only adds Sentry spans around the SQL it runs, so
// this one hands back the open helper it is given.
package io.sentry.android.sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class SentrySupportSQLiteOpenHelper {
    private SentrySupportSQLiteOpenHelper() {
    }

    public static SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper delegate) {
        return delegate;
    }
}
