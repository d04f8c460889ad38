/*
 * Serves three roles, chosen by which constructor built the instance and recorded in kind. With a
 * Room database it reads and writes bypass_info rows: it maps each cursor row to a BypassInfo, and
 * it upserts through the update adapter inside one transaction. With no arguments it loads native
 * libraries by name, falling back to extracting a library from a zip archive that
 * ZipLibraryExtractor.open locates and writing it into a private lib directory. With a parent
 * instance and a Class it forms a linked chain that toString prints. The four Object fields are
 * cast to a different type in each role, so each method works only on an instance built for its
 * role.
 */
package app.bypass.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;



import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.jalvevio.database.AppDatabase_Impl;
import com.jalvevio.model.AppInfo;
import com.jalvevio.model.BypassInfo;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import app.database.dao.BypassInfoDao;
import app.database.dao.BypassInfoUpdateAdapter;
import app.database.dao.BypassInfoQuery;

import app.database.converter.ProxyTunnelingConverters;
import app.loader.LibraryNotFoundException;

import androidx.room.util.CursorUtil;

public final class TunnelingDaoImpl implements BypassInfoDao {
    /**
     * Depends on the role: ProxyTunnelingConverters for the DAO, FeedbackClientConfig for the
     * loader (its mapLibraryName gives file names), and for a chain link the Class whose name
     * toString prints.
     */
    public final Object converter;
    /**
     * 0 for the loader, 1 for the DAO and 2 for a chain link; only toString reads it, and only
     * kind 2 gets the chain format.
     */
    public final int kind;
    /**
     * The only non-final role field: BypassInfoUpdateAdapter for the DAO, ZipLibraryExtractor for
     * the loader, and for a chain link an ArrayList whose size toString reports, counting null as
     * 0; the kind-2 constructor leaves it null.
     */
    public Object adapter;
    /**
     * The Room database for the DAO, the set of library names already loaded for the loader, and
     * for a chain link the parent link, which is null at the chain's end.
     */
    public final Object database;

    /**
     * Links a new node onto tunnelingDaoImpl as its parent; passing null starts a new chain.
     */
    public TunnelingDaoImpl(TunnelingDaoImpl tunnelingDaoImpl, Class cls) {
        this.kind = 2;
        this.database = tunnelingDaoImpl;
        this.converter = cls;
    }

    public static void log(String str, Object... objArr) {
        String.format(Locale.US, str, objArr);
    }

    /**
     * Target path for an extracted library: the mapped file name inside the app's private "lib"
     * directory, which getDir creates if absent. loadLibrary uses this path both to test for an
     * earlier extraction and as the write destination.
     */
    public final File getLibraryFile(Context context, String str) {
        return new File(context.getDir("lib", 0), ((FeedbackClientConfig) this.converter).mapLibraryName(str));
    }

    @Override // app.database.dao.BypassInfoDao
    public final ArrayList getAllList() {
        ISpan sentrySpan;
        // Times the query as a child of the active Sentry span; with no active span nothing is
        // recorded, and the null checks below skip finish.
        ISpan parentSpan = Sentry.getSpan();
        if (parentSpan != null) {
            sentrySpan = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.BypassInfoDao");
        } else {
            sentrySpan = null;
        }
        // All rows in ascending sort order; the query has no parameters, hence 0 bind slots.
        RoomSQLiteQuery roomSqlQueryB = RoomSQLiteQuery.acquire("SELECT * FROM bypass_info ORDER BY sort ASC", 0);
        RoomDatabase appDatabase_Impl = (AppDatabase_Impl) this.database;
        // Room rejects this blocking call while a suspending transaction is open.
        appDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursorK = appDatabase_Impl.query(roomSqlQueryB);
        try {
            // Column positions are resolved once by name, so the loop below does not depend on the
            // table's column order; a missing column throws IllegalArgumentException.
            int iA = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "tunnelingName");
            int iA2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "tunnelingType");
            int iA3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "appInfo");
            int iA4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "sort");
            int iA5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "isSelected");
            int iA6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "addedTime");
            int iA7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "multipathTunnelingId");
            int iA8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "multipathTunnelingName");
            int iA9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "vpnRules");
            int iA10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "icon");
            ArrayList arrayList = new ArrayList(cursorK.getCount());
            while (cursorK.moveToNext()) {
                // Text columns map SQL NULL to null, while numeric columns are read without a null
                // check.
                String string = cursorK.isNull(iA) ? null : cursorK.getString(iA);
                int i9 = cursorK.getInt(iA2);
                // appInfo and vpnRules are stored as text and decoded by ProxyTunnelingConverters,
                // which receives null for a NULL column.
                AppInfo appInfoB = ProxyTunnelingConverters.toAppInfo(cursorK.isNull(iA3) ? null : cursorK.getString(iA3));
                int i10 = cursorK.getInt(iA4);
                // isSelected is stored as an integer and any non-zero value reads as true, e.g. 1
                // gives true and 0 gives false.
                boolean z4 = cursorK.getInt(iA5) != 0;
                long j = cursorK.getLong(iA6);
                String string2 = cursorK.isNull(iA7) ? null : cursorK.getString(iA7);
                String string3 = cursorK.isNull(iA8) ? null : cursorK.getString(iA8);
                ArrayList arrayListD = ProxyTunnelingConverters.toRuleList(cursorK.isNull(iA9) ? null : cursorK.getString(iA9));
                String string4 = cursorK.isNull(iA10) ? null : cursorK.getString(iA10);
                arrayList.add(new BypassInfo(string, i9, appInfoB, i10, z4, j, string2, string3, arrayListD, string4));
            }
            return arrayList;
        } finally {
            // The cursor is closed, the span finished and the pooled query released even when
            // mapping a row throws.
            cursorK.close();
            if (sentrySpan != null) {
                sentrySpan.finish();
            }
            roomSqlQueryB.release();
        }
    }

    @Override // app.database.dao.BypassInfoDao
    public final ArrayList getSelected() {
        ISpan sentrySpan;
        ISpan parentSpan = Sentry.getSpan();
        if (parentSpan != null) {
            sentrySpan = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.BypassInfoDao");
        } else {
            sentrySpan = null;
        }
        // Same row mapping as getAllList, but only rows with isSelected=1, most recently added
        // first.
        RoomSQLiteQuery roomSqlQueryB = RoomSQLiteQuery.acquire("SELECT * FROM bypass_info WHERE isSelected=1 ORDER BY addedTime DESC", 0);
        RoomDatabase appDatabase_Impl = (AppDatabase_Impl) this.database;
        appDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursorK = appDatabase_Impl.query(roomSqlQueryB);
        try {
            int iA = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "tunnelingName");
            int iA2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "tunnelingType");
            int iA3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "appInfo");
            int iA4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "sort");
            int iA5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "isSelected");
            int iA6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "addedTime");
            int iA7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "multipathTunnelingId");
            int iA8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "multipathTunnelingName");
            int iA9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "vpnRules");
            int iA10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorK, "icon");
            ArrayList arrayList = new ArrayList(cursorK.getCount());
            while (cursorK.moveToNext()) {
                String string = cursorK.isNull(iA) ? null : cursorK.getString(iA);
                int i9 = cursorK.getInt(iA2);
                AppInfo appInfoB = ProxyTunnelingConverters.toAppInfo(cursorK.isNull(iA3) ? null : cursorK.getString(iA3));
                int i10 = cursorK.getInt(iA4);
                boolean z4 = cursorK.getInt(iA5) != 0;
                long j = cursorK.getLong(iA6);
                String string2 = cursorK.isNull(iA7) ? null : cursorK.getString(iA7);
                String string3 = cursorK.isNull(iA8) ? null : cursorK.getString(iA8);
                ArrayList arrayListD = ProxyTunnelingConverters.toRuleList(cursorK.isNull(iA9) ? null : cursorK.getString(iA9));
                String string4 = cursorK.isNull(iA10) ? null : cursorK.getString(iA10);
                arrayList.add(new BypassInfo(string, i9, appInfoB, i10, z4, j, string2, string3, arrayListD, string4));
            }
            return arrayList;
        } finally {
            cursorK.close();
            if (sentrySpan != null) {
                sentrySpan.finish();
            }
            roomSqlQueryB.release();
        }
    }

    @Override // app.database.dao.BypassInfoDao
    public final LiveData getAllLiveData() {
        // Despite the name, this emits the same selected-only, newest-first rows as getSelected,
        // not every row.
        RoomSQLiteQuery roomSqlQueryB = RoomSQLiteQuery.acquire("SELECT * FROM bypass_info WHERE isSelected=1 ORDER BY addedTime DESC", 0);
        RoomDatabase appDatabase_Impl = (AppDatabase_Impl) this.database;
        // The LiveData re-runs BypassInfoQuery whenever Room marks bypass_info as changed while
        // the LiveData is observed.
        return appDatabase_Impl.getInvalidationTracker().createLiveData(new String[]{"bypass_info"}, new BypassInfoQuery(this, roomSqlQueryB));
    }

    @Override // app.database.dao.BypassInfoDao
    public final int insert(BypassInfo bypassInfo) {
        ISpan sentrySpan;
        ISpan parentSpan = Sentry.getSpan();
        if (parentSpan != null) {
            sentrySpan = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.BypassInfoDao");
        } else {
            sentrySpan = null;
        }
        RoomDatabase appDatabase_Impl = (AppDatabase_Impl) this.database;
        appDatabase_Impl.assertNotSuspendingTransaction();
        // The update and the fallback insert share one transaction, so another writer can't add
        // the same row between them.
        appDatabase_Impl.beginTransaction();
        try {
            // Returns the number of rows the update changed; 0 means no existing row matched.
            int iE = ((BypassInfoUpdateAdapter) this.adapter).handle(bypassInfo);
            if (iE == 0) {
                // No row for this app yet (the update alone saves nothing): the same bound values are inserted,
                // ?11/?12 being the key the update binds for its WHERE.
                androidx.sqlite.db.SupportSQLiteStatement insert = appDatabase_Impl.compileStatement("INSERT INTO `bypass_info` (`tunnelingName`,`tunnelingType`,`appInfo`,`sort`,`isSelected`,`addedTime`,`multipathTunnelingId`,`multipathTunnelingName`,`vpnRules`,`icon`) VALUES (?11,?12,?3,?4,?5,?6,?7,?8,?9,?10)");
                ((BypassInfoUpdateAdapter) this.adapter).bind(insert, bypassInfo);
                // executeInsert gives -1 when no row was inserted, so this path yields 1 for a new
                // row and 0 otherwise.
                iE = insert.executeInsert() == -1 ? 0 : 1;
            }
            // Marking success before endTransaction is what commits; the catch path ends the
            // transaction without it, which rolls back.
            appDatabase_Impl.setTransactionSuccessful();
            if (sentrySpan != null) {
                sentrySpan.setStatus(SpanStatus.OK);
            }
            appDatabase_Impl.endTransaction();
            if (sentrySpan != null) {
                sentrySpan.finish();
            }
            return iE;
        } catch (Throwable th) {
            // Any failure rolls back, finishes the span without an OK status and rethrows the
            // original throwable.
            appDatabase_Impl.endTransaction();
            if (sentrySpan != null) {
                sentrySpan.finish();
            }
            throw th;
        }
    }

    /**
     * Loads a native library at most once per loader instance. It first tries the system search
     * path, then extracts the library to getLibraryFile's path and loads it from there. Throws
     * LibraryNotFoundException when no archive entry matches any ABI.
     */
    public final void loadLibrary(Context context, String str) {
        FeedbackClientConfig feedbackClientConfig = (FeedbackClientConfig) this.converter;
        HashSet hashSet = (HashSet) this.database;
        // Names loaded by this instance are kept in the set, so repeat calls return early.
        if (hashSet.contains(str)) {
            log("%s already loaded previously!", str);
            return;
        }
        try {
            feedbackClientConfig.getClass();
            System.loadLibrary(str);
            // The name is recorded only after loadLibrary returns without an UnsatisfiedLinkError.
            hashSet.add(str);
            log("%s (%s) was loaded normally!", str, null);
        } catch (UnsatisfiedLinkError e8) {
            log("Loading the library normally failed: %s", Log.getStackTraceString(e8));
            log("%s (%s) was not loaded normally, re-linking...", str, null);
            // Fall back to extracting the library from the APK into the app's lib dir.
            File file2 = getLibraryFile(context, str);
            // A file already at the target path is loaded as is, without re-extraction.
            if (!file2.exists()) {
                File dir = context.getDir("lib", 0);
                File libraryFile = getLibraryFile(context, str);
                String strG = feedbackClientConfig.mapLibraryName(str);
                // Files the filter accepts for the mapped name, other than the target itself, are
                // deleted before a new copy is written.
                File[] fileArrListFiles = dir.listFiles(new ActivityTracker(strG));
                if (fileArrListFiles != null) {
                    for (File file3 : fileArrListFiles) {
                        if (!file3.getAbsolutePath().equals(libraryFile.getAbsolutePath())) {
                            file3.delete();
                        }
                    }
                }
                feedbackClientConfig.getClass();
                // ABIs to search in device preference order; the older CPU_ABI fields are used
                // only when SUPPORTED_ABIS is empty, and CPU_ABI2 is dropped when it is null or
                // empty.
                String[] strArr = Build.SUPPORTED_ABIS;
                if (strArr.length <= 0) {
                    String str2 = Build.CPU_ABI2;
                    if (str2 != null && str2.length() != 0) {
                        strArr = new String[]{Build.CPU_ABI, str2};
                    } else {
                        strArr = new String[]{Build.CPU_ABI};
                    }
                }
                String strG2 = feedbackClientConfig.mapLibraryName(str);
                ((ZipLibraryExtractor) this.adapter).getClass();
                ZipLibraryExtractor.ZipLibrarySource zipLibrarySourceOpen = null;
                try {
                    zipLibrarySourceOpen = ZipLibraryExtractor.open(context, strArr, strG2, this);
                    // A null source means nothing was found; the error lists the ABIs tried plus
                    // the entries listEntries reports, or the exception it threw in their place.
                    if (zipLibrarySourceOpen == null) {
                        String[] found;
                        try {
                            found = ZipLibraryExtractor.listEntries(context, strG2);
                        } catch (Exception e9) {
                            found = new String[]{e9.toString()};
                        }
                        throw new LibraryNotFoundException("Could not find '" + strG2 + "'. Looked for: " + Arrays.toString(strArr) + ", but only found: " + Arrays.toString(found) + ".");
                    }
                    // Up to five extraction attempts; a copy counts only if its size matches the file on disk.
                    for (int i9 = 0; i9 < 5; i9++) {
                        ZipFile zipFile = zipLibrarySourceOpen.zipFile;
                        log("Found %s! Extracting...", strG2);
                        try {
                            // An attempt is skipped if the target can't be created; a file left by
                            // an earlier attempt is kept and then overwritten by the stream below.
                            if (!file2.exists() && !file2.createNewFile()) {
                                continue;
                            }
                        } catch (IOException unused) {
                            continue;
                        }
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        long j;
                        long jLength;
                        try {
                            inputStream = zipFile.getInputStream(zipLibrarySourceOpen.entryPath);
                            fileOutputStream = new FileOutputStream(file2);
                            // Copies in 4096-byte chunks, counting the bytes written in j.
                            byte[] bArr = new byte[4096];
                            j = 0;
                            while (true) {
                                int i10 = inputStream.read(bArr);
                                if (i10 == -1) {
                                    break;
                                }
                                fileOutputStream.write(bArr, 0, i10);
                                j += (long) i10;
                            }
                            // The output is flushed and synced before measuring, so length()
                            // reflects what reached disk; e.g. 40960 bytes written but 36864 on
                            // disk fails the check and retries.
                            fileOutputStream.flush();
                            fileOutputStream.getFD().sync();
                            jLength = file2.length();
                        } catch (FileNotFoundException unused2) {
                            continue;
                        } catch (IOException unused3) {
                            continue;
                        } finally {
                            ZipLibraryExtractor.closeQuietly(inputStream);
                            ZipLibraryExtractor.closeQuietly(fileOutputStream);
                        }
                        if (j != jLength) {
                            continue;
                        }
                        // Readable and executable by everyone, writable only by the owner.
                        file2.setReadable(true, false);
                        file2.setExecutable(true, false);
                        file2.setWritable(true);
                        break;
                    }
                } finally {
                    // The archive is closed whether extraction succeeded, failed every attempt or
                    // threw; a close error is ignored.
                    if (zipLibrarySourceOpen != null) {
                        try {
                            zipLibrarySourceOpen.zipFile.close();
                        } catch (IOException unused4) {
                        }
                    }
                }
            }
            // Reached after a successful extraction, after five failed attempts, or when the file
            // already existed; System.load throws UnsatisfiedLinkError if the file can't be
            // linked, and the name is then not recorded.
            String absolutePath = file2.getAbsolutePath();
            feedbackClientConfig.getClass();
            System.load(absolutePath);
            hashSet.add(str);
            log("%s (%s) was re-linked!", str, null);
        }
    }

    @Override // app.database.dao.BypassInfoDao
    public final LiveData getAll() {
        // Every row ordered by sort, as LiveData that refreshes when bypass_info changes.
        RoomSQLiteQuery roomSqlQueryB = RoomSQLiteQuery.acquire("SELECT * FROM bypass_info ORDER BY sort ASC", 0);
        RoomDatabase appDatabase_Impl = (AppDatabase_Impl) this.database;
        return appDatabase_Impl.getInvalidationTracker().createLiveData(new String[]{"bypass_info"}, new BypassInfoQuery(this, roomSqlQueryB));
    }

    @Override // app.database.dao.BypassInfoDao
    public final int getCount() {
        ISpan sentrySpan;
        ISpan parentSpan = Sentry.getSpan();
        if (parentSpan != null) {
            sentrySpan = parentSpan.startChild("db.sql.room", "com.jalvevio.database.dao.BypassInfoDao");
        } else {
            sentrySpan = null;
        }
        // Stays 0 if the cursor has no first row.
        int i9 = 0;
        RoomSQLiteQuery roomSqlQueryB = RoomSQLiteQuery.acquire("SELECT COUNT(*) from bypass_info", 0);
        RoomDatabase appDatabase_Impl = (AppDatabase_Impl) this.database;
        appDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursorK = appDatabase_Impl.query(roomSqlQueryB);
        try {
            if (cursorK.moveToFirst()) {
                i9 = cursorK.getInt(0);
            }
            return i9;
        } finally {
            cursorK.close();
            if (sentrySpan != null) {
                sentrySpan.finish();
            }
            roomSqlQueryB.release();
        }
    }

    @Override
    public final String toString() {
        // Only chain links (kind 2) get a custom format; the other roles fall back to
        // Object.toString.
        switch (this.kind) {
            case 2:
                StringBuilder sb = new StringBuilder("[ClassStack (self-refs: ");
                ArrayList arrayList = (ArrayList) this.adapter;
                sb.append(arrayList == null ? "0" : String.valueOf(arrayList.size()));
                sb.append(')');
                // Walks from this node through each parent until null, nearest first; e.g. a node
                // for class C whose parent is B, whose parent is A, with a null list, prints
                // "[ClassStack (self-refs: 0) C B A]".
                for (TunnelingDaoImpl tunnelingDaoImpl = this; tunnelingDaoImpl != null; tunnelingDaoImpl = (TunnelingDaoImpl) tunnelingDaoImpl.database) {
                    sb.append(' ');
                    sb.append(((Class) tunnelingDaoImpl.converter).getName());
                }
                sb.append(']');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * DAO role: the update adapter is given this instance and the database it writes to.
     */
    public TunnelingDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.kind = 1;
        this.converter = new ProxyTunnelingConverters();
        this.database = appDatabase_Impl;
        new AtomicBoolean(false);
        this.adapter = new BypassInfoUpdateAdapter(this, appDatabase_Impl);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * Loader role, starting with no libraries recorded as loaded.
     */
    public TunnelingDaoImpl() {
        this.kind = 0;
        this.converter = new FeedbackClientConfig();
        this.adapter = new ZipLibraryExtractor();
        this.database = new HashSet();
    }
}
