package app.database.dao;

/**
 * Statement that empties the proxy_tunneling_info table.
 */
public final class ProxyTunnelingInfoDeleteAll extends H0.q_2 {
    public ProxyTunnelingInfoDeleteAll(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        return "DELETE from proxy_tunneling_info";
    }
}
