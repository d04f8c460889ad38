package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.model.MultiProcessSp;

import com.jalvevio.database.AppDatabase_Impl;

import java.util.ArrayList;

/**
 * Room DAO of the multi_process_sp table.
 */
public final class MultiProcessSpDaoImpl implements MultiProcessSpDao {
    public final AppDatabase_Impl database;
    public final TableDeleteAll deleteAllStatement;

    public MultiProcessSpDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        // 0 selects multi_process_sp.
        this.deleteAllStatement = new TableDeleteAll(database, 0);
    }

    @Override
    public void deleteAll() {
        // Room rejects this blocking call when it is made from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction begins and handed back in the
        // finally block, so a failing delete still returns it.
        androidx.sqlite.db.SupportSQLiteStatement stmt = deleteAllStatement.acquire();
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
    public ArrayList getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM multi_process_sp", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            int key = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int value = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            // The list is sized from the row count. An empty table gives an empty list, never
            // null.
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new MultiProcessSp(cursor.getString(key), cursor.getString(value)));
            }
            return list;
        } finally {
            // The cursor is closed before the query goes back to Room's pool, whether the loop
            // finished or a column lookup threw.
            cursor.close();
            query.release();
        }
    }
}
