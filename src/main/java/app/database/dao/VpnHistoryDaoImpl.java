/*
 * Implements VpnHistoryDao on Room with an insertion adapter, an update adapter and a shared
 * delete-all statement, all created once in the constructor. Writes run in their own transaction
 * and set the Sentry span to OK only after the transaction is flagged successful. They end the
 * transaction and the span in finally blocks. Reads query directly and release their pooled query
 * afterwards. deleteByIds builds its SQL on each call because the number of placeholders depends
 * on the list. Every method first checks that it is not inside a suspending transaction.
 */
package app.database.dao;

import android.database.Cursor;

import app.model.VpnHistoryInfo;

import com.jalvevio.database.AppDatabase_Impl;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;

public final class VpnHistoryDaoImpl implements VpnHistoryDao {
   public final AppDatabase_Impl database;
   /**
    * INSERT OR REPLACE adapter behind insert.
    */
   public final VpnHistoryInsertionAdapter insertionAdapter;
   /**
    * Update adapter keyed on id; handle returns the number of rows changed.
    */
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

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      db.beginTransaction();

      try {
         // Because the adapter uses INSERT OR REPLACE, a row with the same key is replaced instead
         // of failing. The transaction commits or rolls back this single insert as a unit.
         this.insertionAdapter.insert(vpnHistoryInfo);
         db.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.endTransaction();
         if (span != null) {
            span.finish();
         }
      }
   }

   /**
    * Returns 1 if vpn_history has any row and 0 if it is empty, not the full row count.
    */
   @Override
   public final int count() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("\n        SELECT COUNT(*)\n        FROM (SELECT 1 FROM vpn_history LIMIT ? )\n    ", 1);
      // Binding 1 as the LIMIT caps the inner select at one row. With 5 rows stored the inner
      // select yields 1 row and COUNT(*) returns 1; with none it returns 0.
      statement.bindLong(1, 1);
      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = db.query(statement);

      int result;
      try {
         // COUNT(*) without GROUP BY always produces one row; the 0 branch covers an empty cursor
         // anyway.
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
         // Released after the cursor closes, which returns the query to Room's pool.
         statement.release();
      }
      return result;
   }

   /**
    * Returns the row with the highest id, or null when the table is empty.
    */
   @Override
   public final VpnHistoryInfo getLatest() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM vpn_history ORDER BY id DESC LIMIT 1", 0);
      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = db.query(statement);

      VpnHistoryInfo latest = null;
      try {
         // Indexes are resolved before moveToFirst, so a missing column throws even when the table
         // is empty.
         int cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
         int cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
         int cursorIndexOfApps = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "apps");
         if (cursor.moveToFirst()) {
            // A NULL id stays null through the boxed Integer; type and the two times are read as
            // numbers with no null check.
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
         statement.release();
      }

      return latest;
   }

   /**
    * Returns how many rows the update changed, which is 0 when no row has the entity's id.
    */
   @Override
   public final int update(VpnHistoryInfo vpnHistoryInfo) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      db.beginTransaction();

      int result;
      try {
         // UPDATE OR ABORT means a constraint violation throws. setTransactionSuccessful is then
         // skipped and the transaction rolls back.
         result = this.updateAdapter.handle(vpnHistoryInfo);
         db.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.endTransaction();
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

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      androidx.room.SharedSQLiteStatement statement = this.deleteAllStatement;
      // Acquired before the transaction and released after it ends, so the shared statement is
      // returned even if the delete throws.
      androidx.sqlite.db.SupportSQLiteStatement stmt = statement.acquire();
      db.beginTransaction();

      try {
         stmt.executeUpdateDelete();
         db.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.endTransaction();
         if (span != null) {
            span.finish();
         }
         statement.release(stmt);
      }
   }

   /**
    * Returns every history row. The SQL has no ORDER BY, so callers cannot rely on row order.
    */
   @Override
   public final ArrayList getAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM vpn_history", 0);
      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = db.query(statement);

      ArrayList result;
      try {
         int cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
         int cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
         int cursorIndexOfApps = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "apps");
         // Sized from getCount; an empty table yields an empty list.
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
         statement.release();
      }

      return result;
   }

   /**
    * Deletes, in one statement and one transaction, every row whose id appears in the list.
    */
   @Override
   public final void deleteByIds(ArrayList ids) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.VpnHistoryDao");
      } else {
         span = null;
      }

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      // One "?" placeholder per id
      StringBuilder builder = new StringBuilder("DELETE FROM vpn_history WHERE id IN (");
      // For three ids the loop yields DELETE FROM vpn_history WHERE id IN (?,?,?); no comma
      // follows the last placeholder.
      int size = ids.size();
      for (int i = 0; i < size; i++) {
         builder.append("?");
         if (i < size - 1) {
            builder.append(",");
         }
      }

      String sql = builder.append(")").toString();
      // Throws when run on the main thread unless the database allows main-thread queries.
      db.assertNotMainThread();
      db.assertNotSuspendingTransaction();
      // Compiled directly on the writable database instead of through a shared statement, because
      // the SQL text changes with the list size.
      androidx.sqlite.db.SupportSQLiteStatement stmt = db.getOpenHelper().getWritableDatabase().compileStatement(sql);
      int argIndex = 1;
      // Elements are treated as Integer, so any other element type throws ClassCastException here.
      // Placeholders are bound in list order from 1, and a null id binds NULL, which matches no
      // row.
      for (Integer id : (ArrayList<Integer>) ids) {
         if (id == null) {
            stmt.bindNull(argIndex);
         } else {
            stmt.bindLong(argIndex, id.intValue());
         }
         argIndex++;
      }

      // Binding happens before the transaction; only the delete runs inside it.
      db.beginTransaction();

      try {
         stmt.executeUpdateDelete();
         db.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.endTransaction();
         if (span != null) {
            span.finish();
         }
      }
   }
}
