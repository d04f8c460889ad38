package app.database.impl;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.converter.ProxyTunnelingConverters;
import app.database.dao.AppModeProxyCollectionQuery;
import app.database.dao.ProxyCollectionDao;
import app.database.dao.SwitchingInsertAdapter;

import com.jalvevio.database.AppDatabase_Impl;

import java.util.ArrayList;

/**
 * Room DAO of the app_mode_proxy_collection table: the proxy collections of an app-mode entry,
 * looked up by its id.
 */
public final class MarqueeDaoImpl implements ProxyCollectionDao {
    public final AppDatabase_Impl database;
    public final ProxyTunnelingConverters converters = new ProxyTunnelingConverters();
    public final SwitchingInsertAdapter insertAdapter;

    public MarqueeDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new SwitchingInsertAdapter(this, database, 0);
    }

    /**
     * Despite its name, the argument is matched against the id column.
     */
    private RoomSQLiteQuery byName(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_mode_proxy_collection WHERE id = ?", 1);
        query.bindString(1, name);
        return query;
    }

    @Override
    public LiveData getByNameLiveData(String name) {
        // The one bound query is kept by the callable and run again on every change to
        // app_mode_proxy_collection.
        return database.getInvalidationTracker().createLiveData(new String[]{"app_mode_proxy_collection"}, false, new AppModeProxyCollectionQuery(this, byName(name)));
    }

    @Override
    public ArrayList getByName(String name) {
        database.assertNotSuspendingTransaction();
        // The callable releases the query when it is collected.
        return (ArrayList) new AppModeProxyCollectionQuery(this, byName(name)).call();
    }

    @Override
    public void insertAll(ArrayList list) {
        database.assertNotSuspendingTransaction();
        // All collections are inserted in one transaction, so a failure part way through commits
        // none of them.
        database.beginTransaction();
        try {
            insertAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
