/*
 * Implements PurchaseOrderDao over the Room database: insertAll writes a list through a
 * PurchaseOrderInsertion inside one transaction, and getAll reads every purchase_order row into
 * PurchaseRecord objects. Both wrap their work in a child tracing span when a parent span is
 * active. The class also offers getVolleyCacheDir, which serves a lazily built cache directory.
 * The two fields are typed Object and hold different things depending on the constructor, so each
 * method expects an instance built by the matching constructor.
 */
package app.database.dao;

import android.content.Context;
import android.database.Cursor;

import app.model.PurchaseRecord;

import com.jalvevio.database.AppDatabase_Impl;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.io.File;
import java.util.ArrayList;

public final class PurchaseOrderDaoImpl implements PurchaseOrderDao {
    /**
     * Holds the Context when built from a Context, or the PurchaseOrderInsertion adapter when
     * built from the database.
     */
    public final Object context;
    /**
     * Holds the Room database when built from the database; when built from a Context, it starts
     * null and later caches the File returned by getVolleyCacheDir.
     */
    public Object database;

    public PurchaseOrderDaoImpl(Context context) {
        this.context = context;
        this.database = null;
    }

    @Override
    public final void insertAll(ArrayList arrayList) {
        ISpan span;
        ISpan parentSpan = Sentry.getSpan();
        if (parentSpan != null) {
            span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.PurchaseOrderDao");
        } else {
            span = null;
        }
        androidx.room.RoomDatabase db = (AppDatabase_Impl) this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            ((PurchaseOrderInsertion) this.context).insert(arrayList);
            // Success is marked before endTransaction, so the whole list commits together. If
            // insert throws, this line and the OK status are skipped, and endTransaction rolls
            // back every row of the list.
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

    public final File getVolleyCacheDir() {
        // The File is built on the first call and cached in the database field, so later calls
        // return the same object. Only the path object is made here; nothing is created on disk.
        if (((File) this.database) == null) {
            this.database = new File(((Context) this.context).getCacheDir(), "volley");
        }
        return (File) this.database;
    }

    @Override
    public final ArrayList getAll() {
        ISpan span;
        ISpan parentSpan = Sentry.getSpan();
        if (parentSpan != null) {
            span = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.PurchaseOrderDao");
        } else {
            span = null;
        }
        // The SQL has no placeholders, hence 0 arguments; the query is released in the finally
        // block after the cursor is closed.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM purchase_order", 0);
        androidx.room.RoomDatabase db = (AppDatabase_Impl) this.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query);
        try {
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "purchaseOrderId");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
            int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "purchaseTime");
            int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "signature");
            int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "originJson");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // purchaseTime is read from the fourth column but passed as the last constructor
                // argument, after signature and originJson. Each text column becomes null when it
                // is NULL.
                arrayList.add(new PurchaseRecord(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex), cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2), cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3), cursor.isNull(columnIndex5) ? null : cursor.getString(columnIndex5), cursor.isNull(columnIndex6) ? null : cursor.getString(columnIndex6), cursor.getLong(columnIndex4)));
            }
            return arrayList;
        } finally {
            cursor.close();
            if (span != null) {
                span.finish();
            }
            query.release();
        }
    }

    /**
     * Builds the insertion adapter on the same database that insertAll opens its transaction on.
     */
    public PurchaseOrderDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        this.context = new PurchaseOrderInsertion(appDatabase_Impl);
    }
}
