/*
 * Runs the selected_app_info query for observeAll and turns each row into a SelectedAppInfo,
 * returning them as an ArrayList. Room runs it each time the observed table changes. call
 * therefore only closes its cursor and leaves the query intact, and the pooled query is returned
 * in finalize once this callable is garbage collected. Each run is traced as a child of the
 * current Sentry span when one exists.
 */
package app.database.dao;

import android.database.Cursor;

import app.database.converter.ProxyTunnelingConverters;

import com.jalvevio.model.AppInfo;
import com.jalvevio.model.ProxyLine;
import com.jalvevio.model.SelectedAppInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class SelectedAppQuery implements Callable {
   /**
    * Owned by this callable; it must stay unreleased while the LiveData can still run it again.
    */
   public final androidx.room.RoomSQLiteQuery statement;
   /**
    * Gives access to the Room database that the query runs on.
    */
   public final SelectedAppDaoImpl dao;

   public SelectedAppQuery(SelectedAppDaoImpl dao, androidx.room.RoomSQLiteQuery statement) {
      this.dao = dao;
      this.statement = statement;
   }

   @Override
   public final Object call() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.SelectedAppDao");
      } else {
         span = null;
      }

      // Unlike getAll, no suspending-transaction check precedes this; the query runs directly on
      // the database outside a transaction.
      Cursor cursor = this.dao.database.query(this.statement);

      ArrayList list;
      try {
         // Indexes are resolved by name on every run, and a missing column throws
         // IllegalArgumentException before any row is read.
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
         // Sized to the row count; an empty result yields an empty list, never null.
         list = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            String itemtunnelingName = cursor.isNull(idxtunnelingName) ? null : cursor.getString(idxtunnelingName);
            int itemtunnelingType = cursor.getInt(idxtunnelingType);
            // Serialized appInfo, proxyLine and rule-list columns are decoded through
            // ProxyTunnelingConverters, and an SQL NULL reaches the converter as null.
            AppInfo itemappInfo = ProxyTunnelingConverters.toAppInfo(cursor.isNull(idxappInfo) ? null : cursor.getString(idxappInfo));
            ProxyLine itemproxyLine = ProxyTunnelingConverters.toProxyLine(cursor.isNull(idxproxyLine) ? null : cursor.getString(idxproxyLine));
            int itemsort = cursor.getInt(idxsort);
            long itemaddedTime = cursor.getLong(idxaddedTime);
            String itemmultipathTunnelingId = cursor.isNull(idxmultipathTunnelingId) ? null : cursor.getString(idxmultipathTunnelingId);
            String itemmultipathTunnelingName = cursor.isNull(idxmultipathTunnelingName) ? null : cursor.getString(idxmultipathTunnelingName);
            ArrayList itemvpnRules = ProxyTunnelingConverters.toRuleList(cursor.isNull(idxvpnRules) ? null : cursor.getString(idxvpnRules));
            ArrayList itemcdnRules = ProxyTunnelingConverters.toRuleList(cursor.isNull(idxcdnRules) ? null : cursor.getString(idxcdnRules));
            String itemicon = cursor.isNull(idxicon) ? null : cursor.getString(idxicon);
            // Integer flags: any non-zero value, such as 1 or -1, reads as true.
            boolean itemlimitedFree = cursor.getInt(idxlimitedFree) != 0;
            int itemlimitedFreePriority = cursor.getInt(idxlimitedFreePriority);
            int itemdisplayIndex = cursor.getInt(idxdisplayIndex);
            boolean itemisWebsiteApp = cursor.getInt(idxisWebsiteApp) != 0;
            String itemwebsiteUrl = cursor.isNull(idxwebsiteUrl) ? null : cursor.getString(idxwebsiteUrl);
            // Must stay in step with SelectedAppDaoImpl.getAll, which maps the same columns in the
            // same order.
            list.add(new SelectedAppInfo(itemtunnelingName, itemtunnelingType, itemappInfo, itemproxyLine, itemsort, itemaddedTime, itemmultipathTunnelingId, itemmultipathTunnelingName, itemvpnRules, itemcdnRules, itemicon, itemlimitedFree, itemlimitedFreePriority, itemdisplayIndex, itemisWebsiteApp, itemwebsiteUrl));
         }
      } finally {
         // The cursor is closed and the span finished even when mapping throws; unlike the DAO
         // writes, no OK status is set on the span.
         cursor.close();
         if (span != null) {
            span.finish();
         }
      }

      return list;
   }

   @Override
   public final void finalize() {
      // Returns the query to Room's pool, so the release happens only when the garbage collector
      // finalizes this callable.
      this.statement.release();
   }
}
