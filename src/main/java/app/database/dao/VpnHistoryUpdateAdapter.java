package app.database.dao;

import app.model.VpnHistoryInfo;

/**
 * Update keyed by id; the id is bound twice, as the new value and in the WHERE clause.
 */
public final class VpnHistoryUpdateAdapter extends H0.d_2 {
   @Override
   public final String b() {
      return "UPDATE OR ABORT `vpn_history` SET `id` = ?,`type` = ?,`startTime` = ?,`endTime` = ?,`apps` = ? WHERE `id` = ?";
   }

   public VpnHistoryUpdateAdapter(H0.k_2 database) {
      super(database);
   }

   @Override
   public final void d(N0.e_2 statement, Object o) {
      VpnHistoryInfo entity = (VpnHistoryInfo) o;
      Integer id = entity.id;
      if (id == null) {
         statement.u0(1);
      } else {
         statement.W(1, id.intValue());
      }

      statement.W(2, entity.type);
      statement.W(3, entity.startTime);
      statement.W(4, entity.endTime);
      String apps = entity.apps;
      if (apps == null) {
         statement.u0(5);
      } else {
         statement.v(5, apps);
      }

      // When id is null, "id = NULL" matches nothing, so the update returns 0 rows.
      Integer whereId = entity.id;
      if (whereId == null) {
         statement.u0(6);
         return;
      }
      statement.W(6, whereId.intValue());
   }
}
