/*
 * Shared Room statement that deletes every row of the app_mode_app_info table, with no arguments
 * and no WHERE clause.
 */
package app.database.dao;

public final class AppModeAppInfoDeleteAll extends androidx.room.SharedSQLiteStatement {
    public AppModeAppInfoDeleteAll(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from app_mode_app_info";
    }
}
