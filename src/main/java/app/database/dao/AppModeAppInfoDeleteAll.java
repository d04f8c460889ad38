package app.database.dao;

/**
 * Statement that empties the app_mode_app_info table; it binds no arguments.
 */
public final class AppModeAppInfoDeleteAll extends H0.q_2 {
    public AppModeAppInfoDeleteAll(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        return "DELETE from app_mode_app_info";
    }
}
