/*
 * Maps a VpnHistoryInfo onto the five placeholders of an INSERT OR REPLACE into vpn_history, so
 * inserting an existing key replaces that row.
 */
package app.database.dao;

import app.model.VpnHistoryInfo;

public final class VpnHistoryInsertionAdapter extends androidx.room.EntityInsertionAdapter {
	@Override
	public final String createQuery() {
		return "INSERT OR REPLACE INTO `vpn_history` (`id`,`type`,`startTime`,`endTime`,`apps`) VALUES (?,?,?,?,?)";
	}

	public VpnHistoryInsertionAdapter(androidx.room.RoomDatabase database) {
		super(database);
	}

	@Override
	public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
		// The cast throws ClassCastException for any other entity type.
		VpnHistoryInfo entity1 = (VpnHistoryInfo) entity;
		Integer id = entity1.getId();
		// Parameters 1 to 5 follow the column list in createQuery; id and apps bind NULL when
		// absent.
		if (id == null) {
			statement.bindNull(1);
		} else {
			statement.bindLong(1, id.intValue());
		}

		statement.bindLong(2, entity1.getType());
		statement.bindLong(3, entity1.getStartTime());
		statement.bindLong(4, entity1.getEndTime());
		String apps = entity1.getApps();
		if (apps == null) {
			statement.bindNull(5);
			return;
		}
		statement.bindString(5, apps);
	}

}
