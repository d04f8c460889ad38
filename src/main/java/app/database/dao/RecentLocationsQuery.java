/*
 * Runs a prepared Room query and turns each result row into a RecentLocationsInfo built from its
 * tunnelingId, lineId and addTime columns. The caller supplies the query object. call never
 * releases it, so the same callable can run it again. The query goes back to Room's pool only in
 * finalize, once this callable is garbage collected.
 */
package app.database.dao;

import android.database.Cursor;


import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.RecentLocationsInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RecentLocationsQuery implements Callable {
    public final RecentLocationsDaoImpl database;
    public final androidx.room.RoomSQLiteQuery statement;

    public RecentLocationsQuery(RecentLocationsDaoImpl database, androidx.room.RoomSQLiteQuery statement) {
        this.database = database;
        this.statement = statement;
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }

    @Override
    public final Object call() {
        // Each Room query is traced as a child of the current Sentry span, if any
        ISpan parentSpan = Sentry.getSpan();
        ISpan span;
        if (parentSpan != null) {
            span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.RecentLocationsDao");
        } else {
            span = null;
        }

        // The query runs outside any transaction. The cursor is closed in the finally block even
        // if a column lookup or the row mapping throws.
        Cursor cursor = this.database.database.query(this.statement);

        ArrayList list;
        try {
            // Column indexes are resolved once by name before iterating. Each lookup throws if the
            // result set lacks that column.
            int idxtunnelingId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingId");
            int idxlineId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lineId");
            int idxaddTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "addTime");
            // getCount sizes the list to the row count, and an empty result gives an empty list
            // rather than null.
            list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String itemtunnelingId = cursor.isNull(idxtunnelingId) ? null : cursor.getString(idxtunnelingId);
                String itemlineId = cursor.isNull(idxlineId) ? null : cursor.getString(idxlineId);
                // addTime is read with no null check, unlike the two string columns above.
                long addTime = cursor.getLong(idxaddTime);
                list.add(new RecentLocationsInfo(itemtunnelingId, itemlineId, addTime));
            }
        } finally {
            cursor.close();
            if (span != null) {
                span.finish();
            }
        }

        return list;
    }
}
