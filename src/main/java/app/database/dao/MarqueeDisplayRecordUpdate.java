/*
 * Room update adapter that rewrites every column of an existing marquee_display_record row,
 * matched by its id.
 */
package app.database.dao;

import app.model.MarqueeDisplayRecord;

public final class MarqueeDisplayRecordUpdate extends androidx.room.EntityDeletionOrUpdateAdapter {
    public MarqueeDisplayRecordUpdate(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // With UPDATE OR ABORT, a constraint conflict aborts this statement instead of replacing
        // other rows.
        return "UPDATE OR ABORT `marquee_display_record` SET `id` = ?,`displayTimes` = ?,`displayDayTimestamp` = ?,`displayTimesEveryDay` = ? WHERE `id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement sqlStatement, Object obj) {
        MarqueeDisplayRecord marqueeDisplayRecord = (MarqueeDisplayRecord) obj;
        String str = marqueeDisplayRecord.getId();
        if (str == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, str);
        }
        sqlStatement.bindLong(2, marqueeDisplayRecord.getDisplayTimes());
        sqlStatement.bindLong(3, marqueeDisplayRecord.getDisplayDayTimestamp());
        sqlStatement.bindLong(4, marqueeDisplayRecord.getDisplayTimesEveryDay());
        // The same id is bound again at position five for the WHERE clause. Setting id to its own
        // value leaves the key unchanged, so a record with id "x" updates only row "x". A null id
        // binds NULL, and since NULL never compares equal in SQL, no row matches.
        if (str == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, str);
        }
    }
}
