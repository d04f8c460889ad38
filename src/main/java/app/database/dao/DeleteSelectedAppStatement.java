/*
 * Reusable Room delete for selected_app_info rows; callers bind the name as parameter 1 and the
 * type as parameter 2.
 */
package app.database.dao;

public final class DeleteSelectedAppStatement extends androidx.room.SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM selected_app_info WHERE tunnelingName = ? AND tunnelingType = ?";
    }

    public DeleteSelectedAppStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
