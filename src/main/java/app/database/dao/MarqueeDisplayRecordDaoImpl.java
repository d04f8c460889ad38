package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.model.MarqueeDisplayRecord;

import com.jalvevio.database.AppDatabase_Impl;

import java.util.ArrayList;

/**
 * Room DAO of the marquee_display_record table.
 */
public final class MarqueeDisplayRecordDaoImpl implements MarqueeDisplayRecordDao {
    public final AppDatabase_Impl database;
    public final MarqueeDisplayRecordInsertion insertAdapter;
    public final MarqueeDisplayRecordUpdate updateAdapter;

    public MarqueeDisplayRecordDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new MarqueeDisplayRecordInsertion(database);
        this.updateAdapter = new MarqueeDisplayRecordUpdate(database);
    }

    @Override
    public int update(MarqueeDisplayRecord record) {
        // Blocks the caller; every write runs in its own transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The number of rows changed; 0 when no stored row matches the record.
            int count = updateAdapter.handle(record);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(MarqueeDisplayRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public MarqueeDisplayRecord getById(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM marquee_display_record WHERE id = ?", 1);
        query.bindString(1, id);
        ArrayList list = read(query);
        // Only the first row is used; null when no record has this id.
        return list.isEmpty() ? null : (MarqueeDisplayRecord) list.get(0);
    }

    @Override
    public ArrayList getAll() {
        // There is no ORDER BY, so rows come in whatever order SQLite returns.
        return read(RoomSQLiteQuery.acquire("SELECT * FROM marquee_display_record", 0));
    }

    private ArrayList read(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Columns are looked up by name, and a missing one throws before any row is read.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int displayTimes = CursorUtil.getColumnIndexOrThrow(cursor, "displayTimes");
            int displayDayTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "displayDayTimestamp");
            int displayTimesEveryDay = CursorUtil.getColumnIndexOrThrow(cursor, "displayTimesEveryDay");
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor order differs from the column order: timestamp first, then id,
                // displayTimes and displayTimesEveryDay.
                list.add(new MarqueeDisplayRecord(cursor.getLong(displayDayTimestamp), cursor.getString(id), cursor.getInt(displayTimes), cursor.getInt(displayTimesEveryDay)));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
