package app.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.RecentLocationsInfo;

import java.util.ArrayList;

/**
 * Room DAO of the recent_locations_info table (the DAO role that app.billing3.AppModeDaoImpl
 * carried). AppDatabase_Impl sets database and insertAdapter before handing it out.
 */
public final class RecentLocationsDaoImpl implements RecentLocationsDao {
    /**
     * Both fields are public and mutable. Any call made before they are set throws a
     * NullPointerException.
     */
    public AppDatabase_Impl database;
    public RecentLocationsInsertion insertAdapter;

    @Override
    public void insert(RecentLocationsInfo recentLocationsInfo) {
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only when the insert returns, so a throwing insert
        // is rolled back by endTransaction.
        database.beginTransaction();
        try {
            insertAdapter.insert(recentLocationsInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(ArrayList arrayList) {
        database.assertNotSuspendingTransaction();
        // All rows go in one transaction: either all are committed or none.
        database.beginTransaction();
        try {
            insertAdapter.insert(arrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * tunnelingId binds to placeholder 1 and limit to placeholder 2 (positions are 1-based). The
     * caller owns the returned query.
     */
    private RoomSQLiteQuery recent(String tunnelingId, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from recent_locations_info WHERE tunnelingId == ? ORDER BY addTime DESC LIMIT ?", 2);
        query.bindString(1, tunnelingId);
        // In SQLite a negative LIMIT means no upper bound, so a negative limit returns every
        // matching row.
        query.bindLong(2, limit);
        return query;
    }

    /**
     * Newest first, at most 6 rows, for the fixed global-mode tunneling id only.
     */
    @Override
    public ArrayList getAll() {
        database.assertNotSuspendingTransaction();
        // The callable releases the query when it is collected.
        return (ArrayList) new RecentLocationsQuery(this, recent("safeshell_global_mode_tunneling_id", 6)).call();
    }

    /**
     * Same query as getAll, with the caller's id and limit.
     */
    @Override
    public LiveData getByTypeAndName(int limit, String tunnelingId) {
        // The LiveData runs the query again whenever recent_locations_info changes. false means
        // the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"recent_locations_info"}, false, new RecentLocationsQuery(this, recent(tunnelingId, limit)));
    }
}
