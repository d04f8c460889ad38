package app.database.dao;

import android.database.Cursor;

import converter.ProxyCollectionTypeToken;
import impl.MarqueeDaoImpl;
import text.JsonUtils;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppModeProxyCollection;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs a prepared query and maps each row to an AppModeProxyCollection, recording the work as a
 * child span when a span is active.
 */
public final class AppModeProxyCollectionQuery implements Callable {
    public final MarqueeDaoImpl database;
    public final H0.m_2 query;

    public AppModeProxyCollectionQuery(MarqueeDaoImpl marqueeDaoImpl, H0.m_2 roomSqlQuery) {
        this.database = marqueeDaoImpl;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MarqueeDaoImpl dao = this.database;
        H0.m_2 query = this.query;
        ISpan parentSpan = Sentry.getSpan();
        // With no active span, nothing is traced and the finally block skips finish.
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.AppModeProxyCollectionDao") : null;
        Cursor cursor = ((AppDatabase_Impl) dao.database).k(query);
        try {
            int columnIndex = J0.a_2.a(cursor, "id");
            int columnIndex2 = J0.a_2.a(cursor, "collections");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                String string2 = cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
                // The collections column holds JSON; a null column or a parse that yields null
                // gives an empty list, so callers never see null collections.
                ArrayList collections = (ArrayList) JsonUtils.parseJson(new F6.c_2(), string2, new ProxyCollectionTypeToken().type);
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

    /**
     * The query is released only when this object is collected, so it can be run more than once
     * before then.
     */
    @Override
    public final void finalize() {
        this.query.g();
    }
}
