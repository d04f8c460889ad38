/*
 * Shared Room delete statement whose target table is chosen by the kind passed at construction.
 */
package app.database.dao;

public final class TableDeleteAll extends androidx.room.SharedSQLiteStatement {

    public final int kind;

    public TableDeleteAll(androidx.room.RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Only kind 0 selects multi_process_sp; every other value, such as 1 or -1, empties
        // selected_app_info.
        switch (this.kind) {
            case 0:
                return "DELETE from multi_process_sp";
            default:
                return "DELETE from selected_app_info";
        }
    }
}
