/*
 * Runs one of two background loads, chosen by which constructor set taskType. Type 0 looks up a
 * stored app record for a package name and returns a map describing that app. Type 1 runs a Room
 * query through the DAO's database, maps every row to a BypassInfo, and returns the list, wrapping
 * the query in a tracing child span when a span is active. finalize releases the type 1 query
 * object.
 */
package app.measurement;

import android.database.Cursor;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.BypassInfo;

import app.consent.RoomSqlQuery;
import converters.ProxyTunnelingConverters;
import dao.TunnelingDaoImpl;
import dbutil.CursorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class DataLoadCallable implements Callable {
    /**
     * 0 for the app-info map, 1 for the BypassInfo query; call and finalize both branch on it.
     */
    public final int taskType;


    /**
     * A package name String for type 0, a TunnelingDaoImpl for type 1.
     */
    public final Object target;
    /**
     * An ActionDispatcher for type 0, a RoomSqlQuery for type 1.
     */
    public final Object parameter;

    public DataLoadCallable(ActionDispatcher parameter, String target) {
        this.taskType = 0;
        this.parameter = parameter;
        this.target = target;
    }

    public DataLoadCallable(TunnelingDaoImpl target, RoomSqlQuery parameter) {
        this.taskType = 1;
        this.target = target;
        this.parameter = parameter;
    }

    @Override
    public final Object call() {
        switch (this.taskType) {
            case 0: 
                ActionDispatcher dispatcher = (ActionDispatcher) this.parameter;
                BuildSelectionContinuation selection = dispatcher.eventService.storage;
                // The storage must be initialized before any record is read from it.
                EventDispatchService.ensureInitialized(selection);
                String packageName = (String) target;
                // May be null when nothing is stored for the package; the map is still returned.
                AppRecord packageRecord = selection.getAppRecord(packageName);
                HashMap map = new HashMap();
                map.put("platform", "android");
                map.put("package_name", packageName);
                dispatcher.host.config.getGmpVersion();
                map.put("gmp_version", 133005L);
                // Without a record the map holds only platform, package_name and gmp_version.
                if (packageRecord != null) {
                    String version = packageRecord.getAppVersion();
                    // app_version is left out when the record has no version string, while both
                    // version numbers are always added.
                    if (version != null) {
                        map.put("app_version", version);
                    }
                    map.put("app_version_int", packageRecord.getAppVersionInt());
                    map.put("dynamite_version", packageRecord.getDynamiteVersion());
                }
                return map;
            // Handles type 1, the only other value either constructor sets.
            default: 
                io.sentry.c0_2 span = io.sentry.p1_2.c();
                io.sentry.c0_2 childSpan = null;
                // When no span is active the query runs untraced and childSpan stays null, which
                // the finally block checks.
                if (span != null) {
                    childSpan = span.z("db.sql.room", "com.jalvevio.database.dao.BypassInfoDao");
                }
                Cursor androidCursor = ((AppDatabase_Impl) ((TunnelingDaoImpl) (Object) (this.target)).database).k((RoomSqlQuery) (this.parameter));
                try {
                    // Column positions are resolved by name once, before the loop, so each row
                    // reads by index.
                    int tunnelingNameOrdinal = CursorUtil.getColumnIndex(androidCursor, "tunnelingName");
                    int tunnelingTypeOrdinal = CursorUtil.getColumnIndex(androidCursor, "tunnelingType");
                    int appInfoOrdinal = CursorUtil.getColumnIndex(androidCursor, "appInfo");
                    int sortOrdinal = CursorUtil.getColumnIndex(androidCursor, "sort");
                    int isSelectedOrdinal = CursorUtil.getColumnIndex(androidCursor, "isSelected");
                    int addedTimeOrdinal = CursorUtil.getColumnIndex(androidCursor, "addedTime");
                    int multipathTunnelingIdOrdinal = CursorUtil.getColumnIndex(androidCursor, "multipathTunnelingId");
                    int multipathTunnelingNameOrdinal = CursorUtil.getColumnIndex(androidCursor, "multipathTunnelingName");
                    int vpnRulesOrdinal = CursorUtil.getColumnIndex(androidCursor, "vpnRules");
                    int iconOrdinal = CursorUtil.getColumnIndex(androidCursor, "icon");
                    // Presized to the cursor's row count; an empty result gives an empty list, not
                    // null.
                    ArrayList list = new ArrayList(androidCursor.getCount());
                    while (androidCursor.moveToNext()) {
                        // Text columns become null when the cell is null; isSelected is true for
                        // any nonzero value; appInfo and vpnRules are turned from strings into
                        // objects by the converters.
                        BypassInfo bypassInfo = new BypassInfo(
                                (androidCursor.isNull(tunnelingNameOrdinal) ? null : androidCursor.getString(tunnelingNameOrdinal)),
                                androidCursor.getInt(tunnelingTypeOrdinal),
                                ProxyTunnelingConverters.toAppInfo(androidCursor.isNull(appInfoOrdinal) ? null : androidCursor.getString(appInfoOrdinal)),
                                androidCursor.getInt(sortOrdinal),
                                (((androidCursor.getInt(isSelectedOrdinal) != 0 ? 1 : 0) != 0)),
                                androidCursor.getLong(addedTimeOrdinal),
                                (androidCursor.isNull(multipathTunnelingIdOrdinal) ? null : androidCursor.getString(multipathTunnelingIdOrdinal)),
                                (androidCursor.isNull(multipathTunnelingNameOrdinal) ? null : androidCursor.getString(multipathTunnelingNameOrdinal)),
                                ProxyTunnelingConverters.toRuleList(androidCursor.isNull(vpnRulesOrdinal) ? null : androidCursor.getString(vpnRulesOrdinal)),
                                (androidCursor.isNull(iconOrdinal) ? null : androidCursor.getString(iconOrdinal)));
                        list.add(bypassInfo);
                    }
                    return list;
                } finally {
                    androidCursor.close();
                    if (childSpan != null) {
                        childSpan.m();
                    }
                }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finalize() throws Throwable {
        // Only type 1 holds a query object that must be released.
        switch (this.taskType) {
            case 1: {
                ((RoomSqlQuery) (this.parameter)).release();
                return;
            }
        }
        super.finalize();
    }
}
