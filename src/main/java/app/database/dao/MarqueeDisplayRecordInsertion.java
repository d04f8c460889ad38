/*
 * Room insertion adapter that writes MarqueeDisplayRecord objects into marquee_display_record,
 * replacing any existing row that clashes on a key.
 */
package app.database.dao;

import app.model.MarqueeDisplayRecord;

public final class MarqueeDisplayRecordInsertion extends androidx.room.EntityInsertionAdapter {
    public MarqueeDisplayRecordInsertion(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `marquee_display_record` (`id`,`displayTimes`,`displayDayTimestamp`,`displayTimesEveryDay`) VALUES (?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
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
    }
}
