/*
 * Combines two roles behind the untyped fields database and delegate, which each method casts to
 * the type it needs. The DAO methods run recent-location inserts inside a transaction, read the
 * newest rows for one fixed tunneling id, or hand an observable query to the database tracker, and
 * the direct calls are wrapped in a Sentry span when p1_2.c() returns a parent. The logging
 * methods build one M2_2 message from stored base data plus a single payload and pass it to the
 * delegate, catching every Throwable. The status variants write their status back into the stored
 * base data, so it also reaches later log calls.
 */
package app.billing3;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.internal.play_billing.A2_2;
import com.google.android.gms.internal.play_billing.H2_2;
import com.google.android.gms.internal.play_billing.K2_2;
import com.google.android.gms.internal.play_billing.L2_2;
import com.google.android.gms.internal.play_billing.M2_2;
import com.google.android.gms.internal.play_billing.Q2_2;
import com.google.android.gms.internal.play_billing.T2_2;
import com.google.android.gms.internal.play_billing.Z0_2;
import com.google.android.gms.internal.play_billing.k2_2;
import com.google.android.gms.internal.play_billing.l2_2;
import com.google.android.gms.internal.play_billing.o2_2;
import com.google.android.gms.internal.play_billing.t2_2;
import com.google.android.gms.internal.play_billing.z2_2;
import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.RecentLocationsInfo;

import backend.BackendDestination;
import dao.RecentLocationsDao;
import app.database.dao.RecentLocationsInsertion;
import app.database.dao.RecentLocationsQuery;
import dbutil.CursorUtil;
import app.events2.Encoding;
import functions.Transformer;
import app.consent.RoomDatabase;
import app.consent.RoomSqlQuery;
import app.consent.TunnelingInfoLiveData;
import transport.EventFactory;
import transport.EventRuntime;
import transport.EventTransport;

import io.sentry.SpanStatus;
import io.sentry.c0_2;
import io.sentry.p1_2;

import java.util.ArrayList;
import java.util.Set;

// Serves both as the recent-locations DAO and as the billing event logger.
public final class AppModeDaoImpl implements com.android.billingclient.api.C_2, RecentLocationsDao {
    /**
     * Holds the base data for logging or the database for the DAO methods; the status variants of
     * the log methods replace it with a rebuilt copy.
     */
    public Object database;
    /**
     * Logging methods cast it to E_2, the insert methods to RecentLocationsInsertion.
     */
    public Object delegate;

    /**
     * Any Throwable during transport setup, including the encoding check below, only sets a on the
     * delegate and leaves b unset, so the constructor does not fail for that reason; baseData
     * becomes the initial stored base data.
     */
    public AppModeDaoImpl(Context context, A2_2 baseData) {
        com.android.billingclient.api.E_2 logSender = new com.android.billingclient.api.E_2();
        try {
            EventRuntime.initialize(context);
            EventFactory factory = EventRuntime.getInstance().newFactory(BackendDestination.DEFAULT);
            Encoding encoding = new Encoding("proto");
            Transformer transformer = new Transformer(14);
            Set<Encoding> supportedEncodings = factory.supportedEncodings;
            // Only "proto" is requested; a factory without it throws here and the catch below
            // takes over.
            if (!supportedEncodings.contains(encoding)) {
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                        encoding, supportedEncodings));
            }
            logSender.b = new EventTransport<>(factory.eventContext, encoding, transformer, factory.sink);
        } catch (Throwable e) {
            logSender.a = true;
        }
        this.delegate = logSender;
        this.database = baseData;
    }

    @Override
    public void insert(RecentLocationsInfo recentLocationsInfo) {
        c0_2 sentrySpan;
        // A span exists only when p1_2.c() returns a parent, and every later span call is skipped
        // when it is null.
        c0_2 parentSpan = p1_2.c();
        if (parentSpan != null) {
            sentrySpan = parentSpan.z("db.sql.room", "com.jalvevio.database.dao.RecentLocationsDao");
        } else {
            sentrySpan = null;
        }
        // The database field must hold an AppDatabase_Impl when DAO methods run, not the logging
        // base data.
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.database;
        // Runs before beginTransaction, so a throw here leaves no transaction open.
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            ((RecentLocationsInsertion) this.delegate).insert(recentLocationsInfo);
            // Reached, like the OK status, only if the insert returns normally; endTransaction and
            // m() in finally run on success and failure alike.
            roomDatabase.setTransactionSuccessful();
            if (sentrySpan != null) {
                sentrySpan.a(SpanStatus.OK);
            }
        } finally {
            roomDatabase.endTransaction();
            if (sentrySpan != null) {
                sentrySpan.m();
            }
        }
    }

    @Override
    public void insertAll(ArrayList arrayList) {
        c0_2 sentrySpan;
        // Same span and transaction handling as insert, with the whole list inside one
        // transaction.
        c0_2 parentSpan = p1_2.c();
        if (parentSpan != null) {
            sentrySpan = parentSpan.z("db.sql.room", "com.jalvevio.database.dao.RecentLocationsDao");
        } else {
            sentrySpan = null;
        }
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            ((RecentLocationsInsertion) this.delegate).insertAll(arrayList);
            roomDatabase.setTransactionSuccessful();
            if (sentrySpan != null) {
                sentrySpan.a(SpanStatus.OK);
            }
        } finally {
            roomDatabase.endTransaction();
            if (sentrySpan != null) {
                sentrySpan.m();
            }
        }
    }

    @Override
    public ArrayList getAll() {
        c0_2 sentrySpan;
        c0_2 parentSpan = p1_2.c();
        if (parentSpan != null) {
            sentrySpan = parentSpan.z("db.sql.room", "com.jalvevio.database.dao.RecentLocationsDao");
        } else {
            sentrySpan = null;
        }
        // Bound below to a fixed tunneling id and a limit of 6: with ten matching rows, the six
        // with the largest addTime are returned, newest first.
        RoomSqlQuery query = RoomSqlQuery.acquire(2, "SELECT * from recent_locations_info WHERE tunnelingId == ? ORDER BY addTime DESC LIMIT ?");
        query.bindString(1, "safeshell_global_mode_tunneling_id");
        query.bindLong(2, 6);
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.database;
        roomDatabase.assertNotMainThread();
        // Obtained outside the try, so if query throws, the finally block, including the query
        // release, does not run.
        Cursor cursor = roomDatabase.query(query);
        ArrayList arrayList;
        try {
            // Indexes are looked up by name once, so the column order of SELECT * does not matter;
            // tunnelingId and lineId stay null when their column is null.
            int tunnelingIdIndex = CursorUtil.getColumnIndex(cursor, "tunnelingId");
            int lineIdIndex = CursorUtil.getColumnIndex(cursor, "lineId");
            int addTimeIndex = CursorUtil.getColumnIndex(cursor, "addTime");
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String tunnelingId = cursor.isNull(tunnelingIdIndex) ? null : cursor.getString(tunnelingIdIndex);
                String lineId = cursor.isNull(lineIdIndex) ? null : cursor.getString(lineIdIndex);
                long addTime = cursor.getLong(addTimeIndex);
                arrayList.add(new RecentLocationsInfo(tunnelingId, lineId, addTime));
            }
        } finally {
            cursor.close();
            if (sentrySpan != null) {
                sentrySpan.m();
            }
            query.release();
        }
        return arrayList;
    }

    @Override
    public TunnelingInfoLiveData getByTypeAndName(int limit, String tunnelingId) {
        // Same SQL as getAll with caller values; limit goes to the second placeholder and
        // tunnelingId to the first.
        RoomSqlQuery query = RoomSqlQuery.acquire(2, "SELECT * from recent_locations_info WHERE tunnelingId == ? ORDER BY addTime DESC LIMIT ?");
        query.bindString(1, tunnelingId);
        query.bindLong(2, limit);
        RoomDatabase roomDatabase = (AppDatabase_Impl) this.database;
        String[] tables = {"recent_locations_info"};
        // Nothing is read here: the query and this DAO go to RecentLocationsQuery, observed on
        // recent_locations_info, and the query is not released in this method.
        return roomDatabase.tracker.observe(tables, new RecentLocationsQuery(this, query));
    }

    public void logDefault(l2_2 event) {
        try {
            logEvent(event, (A2_2) this.database);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * A null event sends nothing. Otherwise a builder from M2_2.y() gets baseData through f, then
     * d(), then the event through M2_2.s on builder.e, and the built message goes to the
     * delegate's a; the other log methods follow this same sequence.
     */
    public void logEvent(l2_2 event, A2_2 baseData) {
        try {
            if (event == null) {
                return;
            }
            L2_2 builder = M2_2.y();
            builder.f(baseData);
            builder.d();
            M2_2.s((M2_2) builder.e, event);
            ((com.android.billingclient.api.E_2) this.delegate).a((M2_2) builder.b());
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * As logEvent, using M2_2.t; null details send nothing.
     */
    public void logError(o2_2 errorDetails, A2_2 baseData) {
        try {
            if (errorDetails == null) {
                return;
            }
            L2_2 builder = M2_2.y();
            builder.f(baseData);
            builder.d();
            M2_2.t((M2_2) builder.e, errorDetails);
            ((com.android.billingclient.api.E_2) this.delegate).a((M2_2) builder.b());
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Uses the stored base data and has no null check, so a null request still reaches M2_2.w.
     */
    public void logRequest(Q2_2 request) {
        try {
            com.android.billingclient.api.E_2 delegate = (com.android.billingclient.api.E_2) this.delegate;
            L2_2 builder = M2_2.y();
            builder.f((A2_2) this.database);
            builder.d();
            M2_2.w((M2_2) builder.e, request);
            delegate.a((M2_2) builder.b());
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Returns before the try on null; otherwise as logEvent with M2_2.x and the stored base data.
     */
    public void logResponse(T2_2 response) {
        if (response == null) {
            return;
        }
        try {
            L2_2 builder = M2_2.y();
            builder.f((A2_2) this.database);
            builder.d();
            M2_2.x((M2_2) builder.e, response);
            ((com.android.billingclient.api.E_2) this.delegate).a((M2_2) builder.b());
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Like logRequest, with M2_2.u and no null check.
     */
    public void logTypedEvent(t2_2 typedEvent) {
        try {
            L2_2 builder = M2_2.y();
            builder.f((A2_2) this.database);
            builder.d();
            M2_2.u((M2_2) builder.e, typedEvent);
            M2_2 message = (M2_2) builder.b();
            ((com.android.billingclient.api.E_2) this.delegate).a(message);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    public void logWithFlag(l2_2 event, long duration, boolean flag) {
        try {
            // Copies the event, sets the flag in the sub-message taken from t() via K2_2.s, and
            // puts that sub-message back into the copy via l2_2.x.
            Z0_2 eventBuilder = (k2_2) event.j();
            Z0_2 detailsBuilder = (H2_2) event.t().j();
            detailsBuilder.d();
            K2_2.s((K2_2) detailsBuilder.e, flag);
            eventBuilder.d();
            l2_2.x((l2_2) eventBuilder.e, (K2_2) detailsBuilder.b());
            l2_2 flaggedEvent = (l2_2) eventBuilder.b();
            A2_2 baseData;
            // A zero duration uses the stored base data as is; any other value goes into a copy
            // via A2_2.w for this call only, so with 250 this event carries 250 and a later
            // logDefault sends the stored data without it.
            if (duration == 0L) {
                baseData = (A2_2) this.database;
            } else {
                Z0_2 durationBuilder = (z2_2) ((A2_2) this.database).j();
                durationBuilder.d();
                A2_2.w((A2_2) durationBuilder.e, duration);
                baseData = (A2_2) durationBuilder.b();
            }
            this.logEvent(flaggedEvent, baseData);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    public void logWithStatus(l2_2 event, int status) {
        try {
            Z0_2 builder = (z2_2) ((A2_2) this.database).j();
            builder.d();
            // The rebuilt base data is written back to the field, so later log calls carry this
            // status too.
            A2_2.u((A2_2) builder.e, status);
            this.database = (A2_2) builder.b();
            logDefault(event);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * With status 4 and duration 120, this event carries both, while the stored field keeps status
     * 4 without the 120.
     */
    public void logWithStatusAndDuration(l2_2 event, int status, long duration) {
        try {
            Z0_2 builder = (z2_2) ((A2_2) this.database).j();
            builder.d();
            A2_2.u((A2_2) builder.e, status);
            A2_2 baseData = (A2_2) builder.b();
            this.database = baseData;
            if (duration != 0L) {
                Z0_2 durationBuilder = (z2_2) baseData.j();
                durationBuilder.d();
                A2_2.w((A2_2) durationBuilder.e, duration);
                baseData = (A2_2) durationBuilder.b();
            }
            logEvent(event, baseData);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Stores the status as logWithStatus does, then logWithFlag reads the updated field and adds
     * flag and duration.
     */
    public void logWithStatusFlagDuration(l2_2 event, int status, long duration, boolean flag) {
        try {
            Z0_2 builder = (z2_2) ((A2_2) this.database).j();
            builder.d();
            A2_2.u((A2_2) builder.e, status);
            this.database = (A2_2) builder.b();
            logWithFlag(event, duration, flag);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.E_2.i("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Leaves both fields null; they are public and must be assigned before the DAO and logging
     * methods can work, since those methods cast and use them.
     */
    public AppModeDaoImpl() {
    }
}
