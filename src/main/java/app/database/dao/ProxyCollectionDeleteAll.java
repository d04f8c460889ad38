/*
 * Shared Room statement that removes every row from proxy_collection; it takes no arguments and
 * has no WHERE clause.
 */
package app.database.dao;

public final class ProxyCollectionDeleteAll extends androidx.room.SharedSQLiteStatement {
    public ProxyCollectionDeleteAll(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from proxy_collection";
    }
}
