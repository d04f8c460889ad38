package app.database.dao;

/**
 * Shared delete statement; the name binds to index 1 and the type to index 2, in that order.
 */
public final class DeleteSelectedAppStatement extends H0.q_2 {
    @Override
    public final String b() {
        return "DELETE FROM selected_app_info WHERE tunnelingName = ? AND tunnelingType = ?";
    }

    public DeleteSelectedAppStatement(H0.k_2 database) {
        super(database);
    }
}
