package app.database.dao;

/**
 * Deletes every row of vpn_history, with no condition.
 */
public final class DeleteAllVpnHistoryStatement extends H0.q_2 {

    @Override
    public final String b() {
        return "DELETE from vpn_history";
    }

    public DeleteAllVpnHistoryStatement(H0.k_2 database) {
        super(database);
    }
}
