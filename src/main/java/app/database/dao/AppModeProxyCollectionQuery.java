/*
 * Runs a prepared Room query and turns each result row into an AppModeProxyCollection, pairing the
 * id column with a list decoded by Gson from the JSON text in the collections column. The query
 * runs on the database held by the DAO passed to the constructor. Each call reads the cursor on
 * the calling thread and closes it in every case. The query is released only when this object is
 * finalized, not after a call.
 */
package app.database.dao;

import android.database.Cursor;

import app.database.converter.ProxyCollectionTypeToken;
import app.database.impl.MarqueeDaoImpl;
import com.google.gson.Gson;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppModeProxyCollection;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class AppModeProxyCollectionQuery implements Callable {
    public final MarqueeDaoImpl database;
    public final androidx.room.RoomSQLiteQuery query;

    public AppModeProxyCollectionQuery(MarqueeDaoImpl marqueeDaoImpl, androidx.room.RoomSQLiteQuery roomSqlQuery) {
        this.database = marqueeDaoImpl;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MarqueeDaoImpl dao = this.database;
        androidx.room.RoomSQLiteQuery query = this.query;
        ISpan parentSpan = Sentry.getSpan();
        // A child span is opened only when a parent span is active on the current scope; otherwise
        // every tracing step below is skipped.
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.AppModeProxyCollectionDao") : null;
        Cursor cursor = ((AppDatabase_Impl) dao.database).query(query);
        try {
            // Column positions are looked up once, before the loop; a missing column throws before
            // any row is read, and the finally block still closes the cursor.
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "collections");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                String string2 = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                // Gson returns null for null input, so a NULL collections column, or the JSON text
                // null, becomes an empty list below rather than a null field.
                ArrayList collections = (ArrayList) new Gson().fromJson(string2, new ProxyCollectionTypeToken().getType());
                if (collections == null) {
                    collections = new ArrayList();
                }
                arrayList.add(new AppModeProxyCollection(string, collections));
            }
            return arrayList;
        } finally {
            cursor.close();
            if (span != null) {
                span.finish();
            }
        }
    }

    @Override
    public final void finalize() {
        this.query.release();
    }
}
