package app.database.dao;

/**
 * One delete statement that picks its table from kind.
 */
public final class TableDeleteAll extends H0.q_2 {

    public final int kind;

    public TableDeleteAll(H0.k_2 roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override // H0.q_2
    public final String b() {
        // 0 empties multi_process_sp; any other value empties selected_app_info.
        switch (this.kind) {
            case 0:
                return "DELETE from multi_process_sp";
            default:
                return "DELETE from selected_app_info";
        }
    }
}
