package app.database.dao;

import android.database.Cursor;

import app.model.VpnHistoryInfo;

import com.jalvevio.database.AppDatabase_Impl;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;

/**
 * Room-style DAO for vpn_history. Writes run inside a transaction, and each call is traced as a
 * child Sentry span when a parent span exists.
 */
public final class VpnHistoryDaoImpl implements VpnHistoryDao {
   public final AppDatabase_Impl database;
   public final VpnHistoryInsertionAdapter insertionAdapter;
   public final VpnHistoryUpdateAdapter updateAdapter;
   public final DeleteAllVpnHistoryStatement deleteAllStatement;

   public VpnHistoryDaoImpl(AppDatabase_Impl database) {
      this.database = database;
      this.insertionAdapter = new VpnHistoryInsertionAdapter(database);
      this.updateAdapter = new VpnHistoryUpdateAdapter(database);
      this.deleteAllStatement = new DeleteAllVpnHistoryStatement(database);
   }

   @Override
   public final void insert(VpnHistoryInfo vpnHistoryInfo) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      db.c();

      try {
         this.insertionAdapter.e(vpnHistoryInfo);
         db.l();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.j();
         if (span != null) {
            span.finish();
         }
      }
   }

   @Override
   public final int count() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      // The LIMIT keeps the scan to at most one row, so the result is only 0 or 1 no matter how
      // large the table is.
      H0.m_2 statement = H0.m_2.b(1, "\n        SELECT COUNT(*)\n        FROM (SELECT 1 FROM vpn_history LIMIT ? )\n    ");
      // The limit is bound as 1; a larger value makes the result a count capped at that value.
      statement.W(1, 1);
      H0.k_2 db = this.database;
      db.b();
      Cursor cursor = db.k(statement);

      int result;
      try {
         // COUNT always returns one row; the else branch only guards against an empty cursor.
         if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
         } else {
            result = 0;
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.finish();
         }
         statement.g();
      }
      return result;
   }

   @Override
   public final VpnHistoryInfo getLatest() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      // The highest id is taken as latest, so this follows insert order of ids, not startTime.
      H0.m_2 statement = H0.m_2.b(0, "SELECT * FROM vpn_history ORDER BY id DESC LIMIT 1");
      H0.k_2 db = this.database;
      db.b();
      Cursor cursor = db.k(statement);

      // Stays null when the table is empty.
      VpnHistoryInfo latest = null;
      try {
         int cursorIndexOfId = J0.a_2.a(cursor, "id");
         int cursorIndexOfType = J0.a_2.a(cursor, "type");
         int cursorIndexOfStartTime = J0.a_2.a(cursor, "startTime");
         int cursorIndexOfEndTime = J0.a_2.a(cursor, "endTime");
         int cursorIndexOfApps = J0.a_2.a(cursor, "apps");
         if (cursor.moveToFirst()) {
            Integer id = cursor.isNull(cursorIndexOfId) ? null : Integer.valueOf(cursor.getInt(cursorIndexOfId));
            int type = cursor.getInt(cursorIndexOfType);
            long startTime = cursor.getLong(cursorIndexOfStartTime);
            long endTime = cursor.getLong(cursorIndexOfEndTime);
            String apps = cursor.isNull(cursorIndexOfApps) ? null : cursor.getString(cursorIndexOfApps);
            latest = new VpnHistoryInfo(id, type, startTime, endTime, apps);
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.finish();
         }
         statement.g();
      }

      return latest;
   }

   @Override
   public final int update(VpnHistoryInfo vpnHistoryInfo) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      db.c();

      int result;
      try {
         // e() returns the number of rows updated; 0 means no row had that id.
         result = this.updateAdapter.e(vpnHistoryInfo);
         db.l();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.j();
         if (span != null) {
            span.finish();
         }
      }

      return result;
   }

   @Override
   public final void deleteAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      H0.q_2 statement = this.deleteAllStatement;
      N0.e_2 stmt = statement.a();
      db.c();

      try {
         stmt.A();
         db.l();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.j();
         if (span != null) {
            span.finish();
         }
         statement.c(stmt);
      }
   }

   @Override
   public final ArrayList getAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      // No ORDER BY, so the order of rows is not fixed.
      H0.m_2 statement = H0.m_2.b(0, "SELECT * FROM vpn_history");
      H0.k_2 db = this.database;
      db.b();
      Cursor cursor = db.k(statement);

      ArrayList result;
      try {
         int cursorIndexOfId = J0.a_2.a(cursor, "id");
         int cursorIndexOfType = J0.a_2.a(cursor, "type");
         int cursorIndexOfStartTime = J0.a_2.a(cursor, "startTime");
         int cursorIndexOfEndTime = J0.a_2.a(cursor, "endTime");
         int cursorIndexOfApps = J0.a_2.a(cursor, "apps");
         result = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            Integer id = cursor.isNull(cursorIndexOfId) ? null : Integer.valueOf(cursor.getInt(cursorIndexOfId));
            int type = cursor.getInt(cursorIndexOfType);
            long startTime = cursor.getLong(cursorIndexOfStartTime);
            long endTime = cursor.getLong(cursorIndexOfEndTime);
            String apps = cursor.isNull(cursorIndexOfApps) ? null : cursor.getString(cursorIndexOfApps);
            result.add(new VpnHistoryInfo(id, type, startTime, endTime, apps));
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.finish();
         }
         statement.g();
      }

      return result;
   }

   @Override
   public final void deleteByIds(ArrayList ids) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      // One "?" placeholder per id
      StringBuilder builder = new StringBuilder("DELETE FROM vpn_history WHERE id IN (");
      // Example: three ids build "DELETE FROM vpn_history WHERE id IN (?,?,?)". An empty list
      // builds "IN ()", which SQLite rejects.
      int size = ids.size();
      for (int i = 0; i < size; i++) {
         builder.append("?");
         if (i < size - 1) {
            builder.append(",");
         }
      }

      String sql = builder.append(")").toString();
      // The statement is compiled directly and not taken from a pool, because its text changes
      // with the number of ids.
      db.a();
      db.b();
      N0.e_2 stmt = db.c.g0().B(sql);
      int argIndex = 1;
      // Placeholders are bound from index 1 in list order; a null id binds NULL and matches no
      // row.
      for (Integer id : (ArrayList<Integer>) ids) {
         if (id == null) {
            stmt.u0(argIndex);
         } else {
            stmt.W(argIndex, id.intValue());
         }
         argIndex++;
      }

      // The transaction is opened only after binding, so a failure while building or binding
      // starts no transaction.
      db.c();

      try {
         stmt.A();
         db.l();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.j();
         if (span != null) {
            span.finish();
         }
      }
   }
}
