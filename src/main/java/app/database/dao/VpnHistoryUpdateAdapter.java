/*
 * Binds a VpnHistoryInfo into an UPDATE OR ABORT on vpn_history that rewrites all five columns of
 * the row whose id matches the entity's id.
 */
package app.database.dao;

import app.model.VpnHistoryInfo;

public final class VpnHistoryUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
   @Override
   public final String createQuery() {
      return "UPDATE OR ABORT `vpn_history` SET `id` = ?,`type` = ?,`startTime` = ?,`endTime` = ?,`apps` = ? WHERE `id` = ?";
   }

   public VpnHistoryUpdateAdapter(androidx.room.RoomDatabase database) {
      super(database);
   }

   @Override
   public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object o) {
      // Parameters 1 to 5 follow the SET list in createQuery, and id and apps bind NULL when
      // absent.
      VpnHistoryInfo entity = (VpnHistoryInfo) o;
      Integer id = entity.getId();
      if (id == null) {
         statement.bindNull(1);
      } else {
         statement.bindLong(1, id.intValue());
      }

      statement.bindLong(2, entity.getType());
      statement.bindLong(3, entity.getStartTime());
      statement.bindLong(4, entity.getEndTime());
      String apps = entity.getApps();
      if (apps == null) {
         statement.bindNull(5);
      } else {
         statement.bindString(5, apps);
      }

      // Parameter 6 is the WHERE key, read from the same id, so the id column is set to its own
      // value. A null id binds NULL here, and since id = NULL is never true, the update changes no
      // rows.
      Integer whereId = entity.getId();
      if (whereId == null) {
         statement.bindNull(6);
         return;
      }
      statement.bindLong(6, whereId.intValue());
   }
}
