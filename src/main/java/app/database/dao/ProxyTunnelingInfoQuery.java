package app.database.dao;

import android.database.Cursor;

import app.boost2.ProxyTunnelingInfoDaoImpl;
import converter.ProxyTunnelingConverters;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppInfo;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.ProxyTunnelingInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps each row of the given query to a ProxyTunnelingInfo, wrapped in a child span when one is
 * active.
 */
public final class ProxyTunnelingInfoQuery implements Callable {
    public final ProxyTunnelingInfoDaoImpl database;
    public final H0.m_2 query;

    public ProxyTunnelingInfoQuery(ProxyTunnelingInfoDaoImpl proxyTunnelingInfoDaoImpl, H0.m_2 roomSqlQuery) {
        this.database = proxyTunnelingInfoDaoImpl;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        ProxyTunnelingInfoDaoImpl dao = this.database;
        H0.m_2 query = this.query;
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.ProxyTunnelingInfoDao") : null;
        Cursor cursor = ((AppDatabase_Impl) dao.database).k(query);
        try {
            // All sixteen indexes are found by name before any row is read, so column order in the
            // query does not matter.
            int columnIndex = J0.a_2.a(cursor, "tunnelingName");
            int columnIndex2 = J0.a_2.a(cursor, "tunnelingType");
            int columnIndex3 = J0.a_2.a(cursor, "appInfo");
            int columnIndex4 = J0.a_2.a(cursor, "proxyLine");
            int columnIndex5 = J0.a_2.a(cursor, "sort");
            int columnIndex6 = J0.a_2.a(cursor, "addedTime");
            int columnIndex7 = J0.a_2.a(cursor, "multipathTunnelingId");
            int columnIndex8 = J0.a_2.a(cursor, "multipathTunnelingName");
            int columnIndex9 = J0.a_2.a(cursor, "vpnRules");
            int columnIndex10 = J0.a_2.a(cursor, "cdnRules");
            int columnIndex11 = J0.a_2.a(cursor, "icon");
            int columnIndex12 = J0.a_2.a(cursor, "limitedFree");
            int columnIndex13 = J0.a_2.a(cursor, "limitedFreePriority");
            int columnIndex14 = J0.a_2.a(cursor, "displayIndex");
            int columnIndex15 = J0.a_2.a(cursor, "isWebsiteApp");
            int columnIndex16 = J0.a_2.a(cursor, "websiteUrl");
            int count = cursor.getCount();
            ArrayList arrayList = new ArrayList(count);
            while (cursor.moveToNext()) {
                String string = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                int i = cursor.getInt(columnIndex2);
                String string2 = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                // appInfo and proxyLine are stored as text and rebuilt by the converters, even
                // when the column is null.
                AppInfo appInfoExtractAppInfo = ProxyTunnelingConverters.extractAppInfo(string2);
                String string3 = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                ProxyLine proxyLine = ProxyTunnelingConverters.extractProxyLine(string3);
                // Integer columns read through getInt turn NULL into 0.
                int i2 = cursor.getInt(columnIndex5);
                long j = cursor.getLong(columnIndex6);
                String string4 = cursor.isNull(columnIndex7) ? null : cursor.getString(columnIndex7);
                String string5 = cursor.isNull(columnIndex8) ? null : cursor.getString(columnIndex8);
                String string6 = cursor.isNull(columnIndex9) ? null : cursor.getString(columnIndex9);
                // vpnRules and cdnRules are both text columns converted to string lists by the
                // same converter.
                ArrayList strListJson = ProxyTunnelingConverters.getStrListJson(string6);
                String string7 = cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10);
                // limitedFree and isWebsiteApp are stored as integers; nonzero means true.
                arrayList.add(new ProxyTunnelingInfo(string, i, appInfoExtractAppInfo, proxyLine, i2, j, string4, string5, strListJson, ProxyTunnelingConverters.getStrListJson(string7), cursor.isNull(columnIndex11) ? null : cursor.getString(columnIndex11), cursor.getInt(columnIndex12) != 0, cursor.getInt(columnIndex13), cursor.getInt(columnIndex14), cursor.getInt(columnIndex15) != 0, cursor.isNull(columnIndex16) ? null : cursor.getString(columnIndex16)));
            }
            // No matching rows give an empty list.
            return arrayList;
        } finally {
            cursor.close();
            if (span != null) {
                span.finish();
            }
        }
    }

    /**
     * The query is released only at collection time.
     */
    @Override
    public final void finalize() {
        this.query.g();
    }
}
