package app.database.impl;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.database.converter.ProxyTunnelingConverters;
import app.database.dao.AppModeAppInfoDao;
import app.database.dao.AppModeAppInfoDeleteAll;
import app.database.dao.AppModeAppInfoInsertAdapter;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppModeAppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Room DAO of the app_mode_app_info table. kind is the selector AppDatabase_Impl passes (1).
 */
public final class DaoImpl implements AppModeAppInfoDao {
    public final AppDatabase_Impl database;
    public final int kind;
    public final ProxyTunnelingConverters source = new ProxyTunnelingConverters();
    public final AppModeAppInfoInsertAdapter insertAdapter;
    public final AppModeAppInfoDeleteAll deleteAllStatement;

    public DaoImpl(AppDatabase_Impl database, int kind) {
        this.database = database;
        this.kind = kind;
        this.insertAdapter = new AppModeAppInfoInsertAdapter(this, database);
        this.deleteAllStatement = new AppModeAppInfoDeleteAll(database);
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        // All rows are deleted in one transaction, so a failure leaves the table as it was.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public void insertAll(List<AppModeAppInfo> list) {
        database.assertNotSuspendingTransaction();
        // The whole list is inserted in one transaction: either every row is committed or none is.
        database.beginTransaction();
        try {
            insertAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_mode_app_info", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Every column must exist. getColumnIndexOrThrow throws IllegalArgumentException for a
            // missing one, so a dropped column fails here instead of yielding wrong values.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int displayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayIndex");
            int packageNameRegex = CursorUtil.getColumnIndexOrThrow(cursor, "packageNameRegex");
            int icon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int rules = CursorUtil.getColumnIndexOrThrow(cursor, "rules");
            int cdnRules = CursorUtil.getColumnIndexOrThrow(cursor, "cdnRules");
            int limitedFree = CursorUtil.getColumnIndexOrThrow(cursor, "limitedFree");
            int limitedFreeTip = CursorUtil.getColumnIndexOrThrow(cursor, "limitedFreeTip");
            int limitedFreePriority = CursorUtil.getColumnIndexOrThrow(cursor, "limitedFreePriority");
            int online = CursorUtil.getColumnIndexOrThrow(cursor, "online");
            int timestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int recommendPriority = CursorUtil.getColumnIndexOrThrow(cursor, "recommendPriority");
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // packageNameRegex is stored comma-separated, as AppModeAppInfoInsertAdapter writes it.
                String regex = cursor.getString(packageNameRegex);
                // Null or empty gives an empty list. "a,b," gives [a, b], because split drops
                // trailing empty parts. The result is copied into an ArrayList so it can grow,
                // which Arrays.asList cannot.
                List<String> regexList = regex == null || regex.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(regex.split(",")));
                // toRuleList may return null. Both results are replaced by empty lists below, so
                // AppModeAppInfo never receives null for rules or cdnRules.
                List ruleList = ProxyTunnelingConverters.toRuleList(cursor.getString(rules));
                List cdnRuleList = ProxyTunnelingConverters.toRuleList(cursor.getString(cdnRules));
                // Booleans are stored as integers, and any non-zero value reads as true.
                // limitedFreeTip is the one column checked with isNull, so SQL NULL stays null
                // there.
                list.add(new AppModeAppInfo(cursor.getString(id), cursor.getString(name), cursor.getInt(displayIndex), regexList,
                        cursor.getString(icon), ruleList == null ? new ArrayList() : ruleList, cdnRuleList == null ? new ArrayList() : cdnRuleList,
                        cursor.getInt(limitedFree) != 0, cursor.isNull(limitedFreeTip) ? null : cursor.getString(limitedFreeTip),
                        cursor.getInt(limitedFreePriority), cursor.getInt(online) != 0, cursor.getLong(timestamp), cursor.getInt(recommendPriority)));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
