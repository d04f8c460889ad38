/*
 * Gives Room a reusable statement that deletes every vpn_history row; it binds no parameters.
 */
package app.database.dao;

public final class DeleteAllVpnHistoryStatement extends androidx.room.SharedSQLiteStatement {

    @Override
    public final String createQuery() {
        return "DELETE from vpn_history";
    }

    public DeleteAllVpnHistoryStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
