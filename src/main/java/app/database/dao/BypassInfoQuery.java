/*
 * Executes a prepared Room query over bypass info rows and maps each row into a BypassInfo. The
 * appInfo column is decoded into an AppInfo and the vpnRules column into a rule list through
 * ProxyTunnelingConverters. The tunneling DAO passed in supplies the database the query runs on.
 * Each call opens a child tracing span when a parent span is active and reads all rows into a list
 * sized from the cursor count. The cursor is closed and the span finished in a finally block,
 * while the query itself is released only when the object is finalized.
 */
package app.database.dao;

import android.database.Cursor;

import app.database.converter.ProxyTunnelingConverters;
import app.bypass.dao.TunnelingDaoImpl;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppInfo;
import com.jalvevio.model.BypassInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class BypassInfoQuery implements Callable {
    public final TunnelingDaoImpl database;
    public final androidx.room.RoomSQLiteQuery query;

    public BypassInfoQuery(TunnelingDaoImpl specialCookieDaoImpl, androidx.room.RoomSQLiteQuery roomSqlQuery) {
        this.database = specialCookieDaoImpl;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        TunnelingDaoImpl dao = this.database;
        androidx.room.RoomSQLiteQuery query = this.query;
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.BypassInfoDao") : null;
        Cursor cursor = ((AppDatabase_Impl) dao.database).query(query);
        try {
            // All ten indexes are resolved by column name before iterating, so the mapping does
            // not depend on the SELECT column order. An absent column throws before the first row,
            // and the finally block still closes the cursor.
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingName");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingType");
            int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "appInfo");
            int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sort");
            int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "addedTime");
            int columnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "multipathTunnelingId");
            int columnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "multipathTunnelingName");
            int columnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "vpnRules");
            int columnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int count = cursor.getCount();
            ArrayList arrayList = new ArrayList(count);
            while (cursor.moveToNext()) {
                String string = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
                int i = cursor.getInt(columnIndex2);
                String string2 = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                // The converter receives the raw text, which is null when the column is NULL.
                AppInfo appInfoExtractAppInfo = ProxyTunnelingConverters.toAppInfo(string2);
                int i2 = cursor.getInt(columnIndex4);
                // SQLite has no boolean type, so isSelected is stored as an integer: 1, or any
                // other non-zero value, reads as true, and 0 reads as false.
                boolean isSelected = cursor.getInt(columnIndex5) != 0;
                long j = cursor.getLong(columnIndex6);
                String string3 = cursor.isNull(columnIndex7) ? null : cursor.getString(columnIndex7);
                String string4 = cursor.isNull(columnIndex8) ? null : cursor.getString(columnIndex8);
                String string5 = cursor.isNull(columnIndex9) ? null : cursor.getString(columnIndex9);
                ArrayList strListJson = ProxyTunnelingConverters.toRuleList(string5);
                // The icon column is read inline as the last constructor argument; like the other
                // text columns, it stays null when the column is NULL.
                arrayList.add(new BypassInfo(string, i, appInfoExtractAppInfo, i2, isSelected, j, string3, string4, strListJson, cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10)));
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
