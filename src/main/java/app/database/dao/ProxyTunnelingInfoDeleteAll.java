/*
 * Shared Room statement that empties the proxy_tunneling_info table; it takes no arguments and has
 * no WHERE clause.
 */
package app.database.dao;

public final class ProxyTunnelingInfoDeleteAll extends androidx.room.SharedSQLiteStatement {
    public ProxyTunnelingInfoDeleteAll(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE from proxy_tunneling_info";
    }
}
