package app.database.impl;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.database.converter.ProxyTunnelingConverters;
import app.database.dao.ProxyCollectionDeleteAll;
import app.database.dao.ProxyCollectionInsertAdapter;
import app.database.dao.ProxyCollectionListDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.ProxyCollection;
import com.jalvevio.model.ProxyLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the proxy_collection table.
 */
public final class ProxyCollectionListDaoImpl implements ProxyCollectionListDao {
    public final AppDatabase_Impl database;
    public final ProxyTunnelingConverters source = new ProxyTunnelingConverters();
    public final ProxyCollectionInsertAdapter insertAdapter;
    public final ProxyCollectionDeleteAll deleteAllStatement;

    public ProxyCollectionListDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new ProxyCollectionInsertAdapter(this, database);
        this.deleteAllStatement = new ProxyCollectionDeleteAll(database);
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public LiveData getAll() {
        // The single query object is reused by every run the LiveData makes when proxy_collection
        // changes.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM proxy_collection", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"proxy_collection"}, false, () -> read(query));
    }

    @Override
    public void insertAll(List<ProxyCollection> collections) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(collections);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList getAllList() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM proxy_collection", 0);
        database.assertNotSuspendingTransaction();
        // read closes only its cursor. The query is released here, even when read throws.
        try {
            return read(query);
        } finally {
            query.release();
        }
    }

    /**
     * Closes the cursor it opens but leaves the query to the caller, so the LiveData path can run
     * the same query again.
     */
    private ArrayList read(RoomSQLiteQuery query) {
        Cursor cursor = database.query(query);
        try {
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int lines = CursorUtil.getColumnIndexOrThrow(cursor, "lines");
            int isSelected = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // lines holds the JSON list that source.dumpList wrote.
                List<ProxyLine> lineList = new Gson().fromJson(cursor.getString(lines), new TypeToken<ArrayList<ProxyLine>>() {}.getType());
                // A null line list becomes an empty one, and any non-zero isSelected reads as
                // true.
                list.add(new ProxyCollection(cursor.getString(name), lineList == null ? new ArrayList<ProxyLine>() : lineList, cursor.getInt(isSelected) != 0));
            }
            return list;
        } finally {
            cursor.close();
        }
    }
}
