package app.database.dao;

import app.model.VpnHistoryInfo;

/**
 * Binds a VpnHistoryInfo into an insert that replaces any row with the same id.
 */
public final class VpnHistoryInsertionAdapter extends H0.e_2 {
	@Override
	public final String b() {
		return "INSERT OR REPLACE INTO `vpn_history` (`id`,`type`,`startTime`,`endTime`,`apps`) VALUES (?,?,?,?,?)";
	}

	public VpnHistoryInsertionAdapter(H0.k_2 database) {
		super(database);
	}

	@Override
	public final void d(N0.e_2 statement, Object entity) {
		VpnHistoryInfo entity1 = (VpnHistoryInfo) entity;
		Integer id = entity1.id;
		// A null id binds NULL, so SQLite assigns a new id when id is an integer primary key.
		if (id == null) {
			statement.u0(1);
		} else {
			statement.W(1, id.intValue());
		}

		statement.W(2, entity1.type);
		statement.W(3, entity1.startTime);
		statement.W(4, entity1.endTime);
		String apps = entity1.apps;
		if (apps == null) {
			statement.u0(5);
			// The early return skips nothing, since apps is the last parameter.
			return;
		}
		statement.v(5, apps);
	}

}
