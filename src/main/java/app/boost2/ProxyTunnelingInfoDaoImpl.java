package app.boost2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.converter.ProxyTunnelingConverters;
import app.database.dao.ProxyTunnelingInfoDao;
import app.database.dao.ProxyTunnelingInfoDeleteAll;
import app.database.dao.ProxyTunnelingInfoQuery;
import app.database.dao.SwitchingInsertAdapter;

import com.jalvevio.database.AppDatabase_Impl;

import java.util.ArrayList;

/**
 * Room DAO of the proxy_tunneling_info table.
 */
public final class ProxyTunnelingInfoDaoImpl implements ProxyTunnelingInfoDao {
    public final AppDatabase_Impl database;
    public final ProxyTunnelingConverters converters = new ProxyTunnelingConverters();
    public final SwitchingInsertAdapter insertAdapter;
    public final ProxyTunnelingInfoDeleteAll deleteAllStatement;

    public ProxyTunnelingInfoDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new SwitchingInsertAdapter(this, database, 1);
        this.deleteAllStatement = new ProxyTunnelingInfoDeleteAll(database);
    }

    @Override
    public LiveData getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM proxy_tunneling_info ORDER BY sort ASC", 0);
        // Room reruns the query each time proxy_tunneling_info changes; false runs it outside a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"proxy_tunneling_info"}, false, new ProxyTunnelingInfoQuery(this, query));
    }

    @Override
    public ArrayList getAllList() {
        // Runs on the calling thread; the assert throws inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // The callable releases the query when it is collected.
        return (ArrayList) new ProxyTunnelingInfoQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM proxy_tunneling_info ORDER BY sort ASC", 0)).call();
    }

    @Override
    public int getCount() {
        return queryInt("SELECT COUNT(*) FROM proxy_tunneling_info");
    }

    @Override
    public ArrayList getAllNames() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT tunnelingName FROM proxy_tunneling_info", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Null names stay null entries. There is no ORDER BY, so the order is whatever SQLite
            // returns.
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int getMinSort() {
        // On an empty table MIN(sort) returns one NULL row, not zero rows, so the 0 fallback in
        // queryInt does not cover that case.
        return queryInt("SELECT MIN(sort) FROM proxy_tunneling_info");
    }

    private int queryInt(String sql) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // 0 only when the query returns no row at all.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after it ends, whether or not the delete
        // succeeded.
        androidx.sqlite.db.SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Reached only after the delete; an exception skips it, and endTransaction then rolls
            // the delete back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public void insertAll(ArrayList list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes into one transaction, so a failure on any row rolls back every
            // row inserted by this call.
            insertAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
