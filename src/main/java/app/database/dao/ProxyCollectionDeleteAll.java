package app.database.dao;

/**
 * Statement that empties the proxy_collection table.
 */
public final class ProxyCollectionDeleteAll extends H0.q_2 {
    public ProxyCollectionDeleteAll(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        return "DELETE from proxy_collection";
    }
}
