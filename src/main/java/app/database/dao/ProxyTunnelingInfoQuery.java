/*
 * Runs a prepared Room query against proxy tunneling info and builds one ProxyTunnelingInfo per
 * row. Text columns are turned into objects through ProxyTunnelingConverters: appInfo becomes an
 * AppInfo, proxyLine a ProxyLine, and both vpnRules and cdnRules rule lists. The database comes
 * from the DAO given at construction. On each call, a child tracing span starts if a parent span
 * exists, and all rows are mapped into a list pre-sized to the row count. The cursor is closed and
 * the span finished even when mapping throws, and the query is released only when the object is
 * finalized.
 */
package app.database.dao;

import android.database.Cursor;

import app.boost2.ProxyTunnelingInfoDaoImpl;
import app.database.converter.ProxyTunnelingConverters;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppInfo;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.ProxyTunnelingInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ProxyTunnelingInfoQuery implements Callable {
    public final ProxyTunnelingInfoDaoImpl database;
    public final androidx.room.RoomSQLiteQuery query;

    public ProxyTunnelingInfoQuery(ProxyTunnelingInfoDaoImpl proxyTunnelingInfoDaoImpl, androidx.room.RoomSQLiteQuery roomSqlQuery) {
        this.database = proxyTunnelingInfoDaoImpl;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        ProxyTunnelingInfoDaoImpl dao = this.database;
        androidx.room.RoomSQLiteQuery query = this.query;
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.ProxyTunnelingInfoDao") : null;
        Cursor cursor = ((AppDatabase_Impl) dao.database).query(query);
        try {
            // Each of the sixteen indexes is resolved once by column name; if the query omits any
            // of them, getColumnIndexOrThrow throws before the loop and the finally block still
            // closes the cursor.
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingName");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingType");
            int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "appInfo");
            int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "proxyLine");
            int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sort");
            int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "addedTime");
            int columnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "multipathTunnelingId");
            int columnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "multipathTunnelingName");
            int columnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "vpnRules");
            int columnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cdnRules");
            int columnIndex11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int columnIndex12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "limitedFree");
            int columnIndex13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "limitedFreePriority");
            int columnIndex14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayIndex");
            int columnIndex15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isWebsiteApp");
            int columnIndex16 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "websiteUrl");
            int count = cursor.getCount();
            ArrayList arrayList = new ArrayList(count);
            while (cursor.moveToNext()) {
                String string = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                int i = cursor.getInt(columnIndex2);
                String string2 = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                // Converters receive the raw text, which is null whenever the column is NULL.
                AppInfo appInfoExtractAppInfo = ProxyTunnelingConverters.toAppInfo(string2);
                String string3 = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                ProxyLine proxyLine = ProxyTunnelingConverters.toProxyLine(string3);
                int i2 = cursor.getInt(columnIndex5);
                long j = cursor.getLong(columnIndex6);
                String string4 = cursor.isNull(columnIndex7) ? null : cursor.getString(columnIndex7);
                String string5 = cursor.isNull(columnIndex8) ? null : cursor.getString(columnIndex8);
                String string6 = cursor.isNull(columnIndex9) ? null : cursor.getString(columnIndex9);
                // vpnRules and cdnRules go through the same converter, so both reach the
                // constructor in the same list form.
                ArrayList strListJson = ProxyTunnelingConverters.toRuleList(string6);
                String string7 = cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10);
                // Arguments follow the column order. limitedFree and isWebsiteApp are stored as
                // integers and become true for any non-zero value, so 1 gives true and 0 gives
                // false, while limitedFreePriority and displayIndex stay plain ints. icon and
                // websiteUrl stay null when their columns are NULL.
                arrayList.add(new ProxyTunnelingInfo(string, i, appInfoExtractAppInfo, proxyLine, i2, j, string4, string5, strListJson, ProxyTunnelingConverters.toRuleList(string7), cursor.isNull(columnIndex11) ? null : cursor.getString(columnIndex11), cursor.getInt(columnIndex12) != 0, cursor.getInt(columnIndex13), cursor.getInt(columnIndex14), cursor.getInt(columnIndex15) != 0, cursor.isNull(columnIndex16) ? null : cursor.getString(columnIndex16)));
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
