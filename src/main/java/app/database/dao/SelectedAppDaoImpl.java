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

/**
 * Room-style DAO for selected_app_info. Every write runs in its own transaction and is traced as a
 * child Sentry span when a parent span exists.
 */
public final class SelectedAppDaoImpl implements SelectedAppDao {
   public final ProxyTunnelingConverters converters = new ProxyTunnelingConverters();
   public final AppDatabase_Impl database;
   public final SelectedAppInfoInsertAdapter insertionAdapter;
   public final TableDeleteAll deleteAllStatement;
   public final DeleteSelectedAppStatement deleteByNameAndTypeStatement;

   public SelectedAppDaoImpl(AppDatabase_Impl database) {
      this.database = database;
      this.insertionAdapter = new SelectedAppInfoInsertAdapter(this, database);
      // The 1 selects which table TableDeleteAll clears; it must match this DAO's table.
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

      H0.k_2 db = this.database;
      // b() is called before opening the transaction; every write here keeps that order.
      db.b();
      db.c();

      try {
         this.insertionAdapter.f(appsList);
         // The transaction is marked successful only after the write returns, so an exception in
         // the write leaves j() to roll it back.
         db.l();
         if (span != null) {
            // The span is set to OK only on success; a failed write finishes the span with no
            // status.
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
   public final void deleteAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      H0.q_2 statement = this.deleteAllStatement;
      // The pooled statement is acquired before the transaction and must be handed back with c(),
      // which the finally block does even on failure.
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
   public final int deleteByNameAndType(int tunnelingType, String tunnelingName) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      H0.q_2 statement = this.deleteByNameAndTypeStatement;
      N0.e_2 stmt = statement.a();
      // A null name binds SQL NULL, and "tunnelingName = NULL" matches no row, so the delete then
      // returns 0.
      if (tunnelingName == null) {
         stmt.u0(1);
      } else {
         stmt.v(1, tunnelingName);
      }
      stmt.W(2, tunnelingType);
      db.c();

      int result;
      try {
         // A() returns the count of rows changed, which is passed back to the caller.
         result = stmt.A();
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

      return result;
   }

   @Override
   public final ArrayList getAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      // The filter compares with the text 'null', not SQL NULL, so rows whose proxyLine was stored
      // as that literal string are left out, as are rows where it is NULL. Newest addedTime comes
      // first.
      H0.m_2 query = H0.m_2.b(0, "SELECT * from selected_app_info WHERE proxyLine != 'null' ORDER BY addedTime DESC");
      H0.k_2 db = this.database;
      db.b();
      Cursor cursor = db.k(query);

      ArrayList list;
      try {
         int idxtunnelingName = J0.a_2.a(cursor, "tunnelingName");
         int idxtunnelingType = J0.a_2.a(cursor, "tunnelingType");
         int idxappInfo = J0.a_2.a(cursor, "appInfo");
         int idxproxyLine = J0.a_2.a(cursor, "proxyLine");
         int idxsort = J0.a_2.a(cursor, "sort");
         int idxaddedTime = J0.a_2.a(cursor, "addedTime");
         int idxmultipathTunnelingId = J0.a_2.a(cursor, "multipathTunnelingId");
         int idxmultipathTunnelingName = J0.a_2.a(cursor, "multipathTunnelingName");
         int idxvpnRules = J0.a_2.a(cursor, "vpnRules");
         int idxcdnRules = J0.a_2.a(cursor, "cdnRules");
         int idxicon = J0.a_2.a(cursor, "icon");
         int idxlimitedFree = J0.a_2.a(cursor, "limitedFree");
         int idxlimitedFreePriority = J0.a_2.a(cursor, "limitedFreePriority");
         int idxdisplayIndex = J0.a_2.a(cursor, "displayIndex");
         int idxisWebsiteApp = J0.a_2.a(cursor, "isWebsiteApp");
         int idxwebsiteUrl = J0.a_2.a(cursor, "websiteUrl");
         list = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            String itemtunnelingName = cursor.isNull(idxtunnelingName) ? null : cursor.getString(idxtunnelingName);
            int itemtunnelingType = cursor.getInt(idxtunnelingType);
            AppInfo itemappInfo = ProxyTunnelingConverters.toAppInfo(cursor.isNull(idxappInfo) ? null : cursor.getString(idxappInfo));
            ProxyLine itemproxyLine = ProxyTunnelingConverters.toProxyLine(cursor.isNull(idxproxyLine) ? null : cursor.getString(idxproxyLine));
            int itemsort = cursor.getInt(idxsort);
            long itemaddedTime = cursor.getLong(idxaddedTime);
            String itemmultipathTunnelingId = cursor.isNull(idxmultipathTunnelingId) ? null : cursor.getString(idxmultipathTunnelingId);
            String itemmultipathTunnelingName = cursor.isNull(idxmultipathTunnelingName) ? null : cursor.getString(idxmultipathTunnelingName);
            ArrayList itemvpnRules = ProxyTunnelingConverters.toRuleList(cursor.isNull(idxvpnRules) ? null : cursor.getString(idxvpnRules));
            ArrayList itemcdnRules = ProxyTunnelingConverters.toRuleList(cursor.isNull(idxcdnRules) ? null : cursor.getString(idxcdnRules));
            String itemicon = cursor.isNull(idxicon) ? null : cursor.getString(idxicon);
            boolean itemlimitedFree = cursor.getInt(idxlimitedFree) != 0;
            int itemlimitedFreePriority = cursor.getInt(idxlimitedFreePriority);
            int itemdisplayIndex = cursor.getInt(idxdisplayIndex);
            boolean itemisWebsiteApp = cursor.getInt(idxisWebsiteApp) != 0;
            String itemwebsiteUrl = cursor.isNull(idxwebsiteUrl) ? null : cursor.getString(idxwebsiteUrl);
            list.add(new SelectedAppInfo(itemtunnelingName, itemtunnelingType, itemappInfo, itemproxyLine, itemsort, itemaddedTime, itemmultipathTunnelingId, itemmultipathTunnelingName, itemvpnRules, itemcdnRules, itemicon, itemlimitedFree, itemlimitedFreePriority, itemdisplayIndex, itemisWebsiteApp, itemwebsiteUrl));
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.finish();
         }
         // Unlike the observed query, this one-shot query is released as soon as it has been read.
         query.g();
      }

      return list;
   }

   @Override
   public final H0.n_2 observeAll() {
      // The query is not released here; the callable releases it when it is collected.
      H0.m_2 query = H0.m_2.b(0, "SELECT * from selected_app_info WHERE proxyLine != 'null' ORDER BY addedTime DESC");
      H0.k_2 db = this.database;
      // The query is re-run when this table is invalidated; another table read by the query would
      // need to be listed as well.
      String[] tables = {"selected_app_info"};
      SelectedAppQuery callable = new SelectedAppQuery(this, query);
      return db.d.a(tables, callable);
   }

   @Override
   public final long insert(SelectedAppInfo info) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      H0.k_2 db = this.database;
      db.b();
      db.c();

      long rowId;
      try {
         SelectedAppInfoInsertAdapter adapter = this.insertionAdapter;
         N0.e_2 stmt = adapter.a();
         try {
            adapter.d(stmt, info);
            // P0() returns the new row id; the statement is handed back in the inner finally even
            // when the insert fails.
            rowId = stmt.P0();
         } finally {
            adapter.c(stmt);
         }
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

      return rowId;
   }
}
