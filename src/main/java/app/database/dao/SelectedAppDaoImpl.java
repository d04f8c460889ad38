/*
 * Implements SelectedAppDao on Room, keeping one insertion adapter and two shared delete
 * statements for the life of the DAO. Each write method opens a Sentry child span when a parent
 * span exists and runs inside its own transaction. It sets the span to OK only after the
 * transaction is flagged successful, and finishes the span in a finally block. Reads use one
 * SELECT. getAll maps the cursor itself, while observeAll hands the query to SelectedAppQuery so
 * Room can run it again when selected_app_info changes. Apart from observeAll, each method calls
 * assertNotSuspendingTransaction first.
 */
package app.database.dao;

import android.database.Cursor;

import app.database.converter.ProxyTunnelingConverters;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppInfo;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.SelectedAppInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;

public final class SelectedAppDaoImpl implements SelectedAppDao {
   public final ProxyTunnelingConverters converters = new ProxyTunnelingConverters();
   public final AppDatabase_Impl database;
   /**
    * Binds SelectedAppInfo rows for insertion; insertAll and insert both use it.
    */
   public final SelectedAppInfoInsertAdapter insertionAdapter;
   /**
    * Statement behind deleteAll, built by TableDeleteAll.
    */
   public final TableDeleteAll deleteAllStatement;
   /**
    * Shared precompiled statement. acquire and release bracket each use so that two callers never
    * bind the same compiled statement at once.
    */
   public final DeleteSelectedAppStatement deleteByNameAndTypeStatement;

   public SelectedAppDaoImpl(AppDatabase_Impl database) {
      this.database = database;
      this.insertionAdapter = new SelectedAppInfoInsertAdapter(this, database);
      this.deleteAllStatement = new TableDeleteAll(database, 1);
      this.deleteByNameAndTypeStatement = new DeleteSelectedAppStatement(database);
   }

   @Override
   public final void insertAll(ArrayList appsList) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      // Opening the transaction before the batch makes it atomic. If any element fails,
      // setTransactionSuccessful is skipped and endTransaction rolls back every earlier insert
      // from the same list.
      db.beginTransaction();

      try {
         // The adapter binds and executes its insert once per list element.
         this.insertionAdapter.insert(appsList);
         db.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         // endTransaction commits only if setTransactionSuccessful ran, and otherwise rolls back.
         // Any exception still propagates once the span is finished.
         db.endTransaction();
         if (span != null) {
            span.finish();
         }
      }
   }

   @Override
   public final void deleteAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      androidx.room.SharedSQLiteStatement statement = this.deleteAllStatement;
      // Acquired before the transaction and released in the finally block, so the shared statement
      // is returned even if the delete throws.
      androidx.sqlite.db.SupportSQLiteStatement stmt = statement.acquire();
      db.beginTransaction();

      try {
         // The count of removed rows returned here is discarded.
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
    * Deletes the rows matching both name and type and returns how many were removed, which is 0
    * when none match.
    */
   @Override
   public final int deleteByNameAndType(int tunnelingType, String tunnelingName) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      androidx.room.SharedSQLiteStatement statement = this.deleteByNameAndTypeStatement;
      androidx.sqlite.db.SupportSQLiteStatement stmt = statement.acquire();
      // Parameter order follows the SQL, not the method signature: the name is parameter 1 and the
      // type is parameter 2. For deleteByNameAndType(3, "x") the query runs as tunnelingName = 'x'
      // AND tunnelingType = 3. A null name binds NULL, and since NULL = NULL is never true in SQL,
      // nothing is deleted.
      if (tunnelingName == null) {
         stmt.bindNull(1);
      } else {
         stmt.bindString(1, tunnelingName);
      }
      stmt.bindLong(2, tunnelingType);
      // Bindings are set before the transaction opens; only the delete itself runs inside it.
      db.beginTransaction();

      int result;
      try {
         result = stmt.executeUpdateDelete();
         db.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         db.endTransaction();
         if (span != null) {
            span.finish();
         }
         // Returning the statement lets the next caller reuse the compiled form.
         statement.release(stmt);
      }

      return result;
   }

   /**
    * Returns selected apps newest first by addedTime. Rows whose proxyLine holds the text 'null'
    * are excluded, and so are rows where it is SQL NULL, because NULL != 'null' is not true.
    */
   @Override
   public final ArrayList getAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      // Taken from Room's pool with zero arguments; it must be released, which the finally block
      // does.
      androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * from selected_app_info WHERE proxyLine != 'null' ORDER BY addedTime DESC", 0);
      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      Cursor cursor = db.query(query);

      ArrayList list;
      try {
         // Indexes are looked up by column name once before iterating, so a missing column throws
         // instead of reading the wrong field.
         int idxtunnelingName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingName");
         int idxtunnelingType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "tunnelingType");
         int idxappInfo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "appInfo");
         int idxproxyLine = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "proxyLine");
         int idxsort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sort");
         int idxaddedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "addedTime");
         int idxmultipathTunnelingId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "multipathTunnelingId");
         int idxmultipathTunnelingName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "multipathTunnelingName");
         int idxvpnRules = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "vpnRules");
         int idxcdnRules = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cdnRules");
         int idxicon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
         int idxlimitedFree = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "limitedFree");
         int idxlimitedFreePriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "limitedFreePriority");
         int idxdisplayIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayIndex");
         int idxisWebsiteApp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isWebsiteApp");
         int idxwebsiteUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "websiteUrl");
         // getCount gives the exact capacity, so the list never grows while rows are added.
         list = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            String itemtunnelingName = cursor.isNull(idxtunnelingName) ? null : cursor.getString(idxtunnelingName);
            int itemtunnelingType = cursor.getInt(idxtunnelingType);
            // Text columns that hold serialized objects go through ProxyTunnelingConverters, and
            // an SQL NULL is passed on as null instead of being read as a string.
            AppInfo itemappInfo = ProxyTunnelingConverters.toAppInfo(cursor.isNull(idxappInfo) ? null : cursor.getString(idxappInfo));
            ProxyLine itemproxyLine = ProxyTunnelingConverters.toProxyLine(cursor.isNull(idxproxyLine) ? null : cursor.getString(idxproxyLine));
            // Numeric columns are read with no null checks.
            int itemsort = cursor.getInt(idxsort);
            long itemaddedTime = cursor.getLong(idxaddedTime);
            String itemmultipathTunnelingId = cursor.isNull(idxmultipathTunnelingId) ? null : cursor.getString(idxmultipathTunnelingId);
            String itemmultipathTunnelingName = cursor.isNull(idxmultipathTunnelingName) ? null : cursor.getString(idxmultipathTunnelingName);
            ArrayList itemvpnRules = ProxyTunnelingConverters.toRuleList(cursor.isNull(idxvpnRules) ? null : cursor.getString(idxvpnRules));
            ArrayList itemcdnRules = ProxyTunnelingConverters.toRuleList(cursor.isNull(idxcdnRules) ? null : cursor.getString(idxcdnRules));
            String itemicon = cursor.isNull(idxicon) ? null : cursor.getString(idxicon);
            // Booleans are stored as integers: any non-zero value reads as true and 0 reads as
            // false.
            boolean itemlimitedFree = cursor.getInt(idxlimitedFree) != 0;
            int itemlimitedFreePriority = cursor.getInt(idxlimitedFreePriority);
            int itemdisplayIndex = cursor.getInt(idxdisplayIndex);
            boolean itemisWebsiteApp = cursor.getInt(idxisWebsiteApp) != 0;
            String itemwebsiteUrl = cursor.isNull(idxwebsiteUrl) ? null : cursor.getString(idxwebsiteUrl);
            // Arguments follow the constructor order, which matches the column lookups above;
            // adding a column means changing both places, and SelectedAppQuery too.
            list.add(new SelectedAppInfo(itemtunnelingName, itemtunnelingType, itemappInfo, itemproxyLine, itemsort, itemaddedTime, itemmultipathTunnelingId, itemmultipathTunnelingName, itemvpnRules, itemcdnRules, itemicon, itemlimitedFree, itemlimitedFreePriority, itemdisplayIndex, itemisWebsiteApp, itemwebsiteUrl));
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.finish();
         }
         // Released after the cursor is closed, so the pooled query is not reused while its
         // results are still open.
         query.release();
      }

      return list;
   }

   /**
    * No query runs here. Room's invalidation tracker runs SelectedAppQuery when the LiveData
    * becomes active, and again whenever selected_app_info is written.
    */
   @Override
   public final androidx.lifecycle.LiveData observeAll() {
      // Not released here, because SelectedAppQuery takes ownership and releases it in finalize.
      androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * from selected_app_info WHERE proxyLine != 'null' ORDER BY addedTime DESC", 0);
      androidx.room.RoomDatabase db = this.database;
      // Only writes to this table trigger a refresh of the LiveData.
      String[] tables = {"selected_app_info"};
      SelectedAppQuery callable = new SelectedAppQuery(this, query);
      return db.getInvalidationTracker().createLiveData(tables, callable);
   }

   /**
    * Inserts one entry and returns its SQLite row id, which Android reports as -1 if the insert
    * fails without throwing.
    */
   @Override
   public final long insert(SelectedAppInfo info) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      androidx.room.RoomDatabase db = this.database;
      db.assertNotSuspendingTransaction();
      db.beginTransaction();

      long rowId;
      try {
         SelectedAppInfoInsertAdapter adapter = this.insertionAdapter;
         // The inner try releases the adapter statement even if bind or executeInsert throws,
         // before the outer finally ends the transaction.
         androidx.sqlite.db.SupportSQLiteStatement stmt = adapter.acquire();
         try {
            adapter.bind(stmt, info);
            rowId = stmt.executeInsert();
         } finally {
            adapter.release(stmt);
         }
         // Reached only when executeInsert returns, so an insert that throws leaves the
         // transaction unmarked and it rolls back.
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

      return rowId;
   }
}
