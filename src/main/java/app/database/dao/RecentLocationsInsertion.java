/*
 * Room insertion adapter that stores RecentLocationsInfo rows in recent_locations_info, with
 * INSERT OR REPLACE overwriting a conflicting row.
 */
package app.database.dao;

import com.jalvevio.model.RecentLocationsInfo;

public final class RecentLocationsInsertion extends androidx.room.EntityInsertionAdapter {
    public RecentLocationsInsertion(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `recent_locations_info` (`tunnelingId`,`lineId`,`addTime`) VALUES (?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement sqlStatement, Object obj) {
        RecentLocationsInfo recentLocationsInfo = (RecentLocationsInfo) obj;
        String str = recentLocationsInfo.getTunnelingId();
        if (str == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, str);
        }
        String str2 = recentLocationsInfo.getLineId();
        if (str2 == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, str2);
        }
        sqlStatement.bindLong(3, recentLocationsInfo.getAddTime());
    }
}
