/*
 * Implements the Room database behind AppDatabase for twelve tables, and serves eleven lazily
 * built DAO objects that all share this instance. Room calls createOpenHelper once and gets an
 * open helper whose RoomOpenHelper delegate handles the database file. On a new file the delegate
 * runs createAllTables and then onCreate. On every open it checks the stored identity hash and
 * compares each table's real layout with the expected one in onValidateSchema. onOpen then hands
 * the live database to RoomDatabase and starts the invalidation tracker built by
 * createInvalidationTracker. clearAllTables empties every table in one transaction, and the DAO
 * accessors create each DAO at most once under a lock on this instance.
 */
package com.jalvevio.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.boost2.ProxyTunnelingInfoDaoImpl
import app.bypass.dao.TunnelingDaoImpl
import app.database.dao.AppModeAppInfoDao
import app.database.dao.BypassInfoDao
import app.database.dao.MarqueeDisplayRecordDao
import app.database.dao.MarqueeDisplayRecordDaoImpl
import app.database.dao.MultiProcessSpDao
import app.database.dao.MultiProcessSpDaoImpl
import app.database.dao.ProxyCollectionDao
import app.database.dao.ProxyCollectionListDao
import app.database.dao.ProxyTunnelingInfoDao
import app.database.dao.PurchaseOrderDao
import app.database.dao.PurchaseOrderDaoImpl
import app.database.dao.RecentLocationsDao
import app.database.dao.RecentLocationsDaoImpl
import app.database.dao.RecentLocationsInsertion
import app.database.dao.SelectedAppDao
import app.database.dao.SelectedAppDaoImpl
import app.database.dao.VpnHistoryDao
import app.database.dao.VpnHistoryDaoImpl
import app.database.impl.DaoImpl
import app.database.impl.MarqueeDaoImpl
import app.database.impl.ProxyCollectionListDaoImpl
import io.sentry.android.sqlite.SentrySupportSQLiteOpenHelper
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each nullable field below caches the DAO returned by one accessor; a null field means that
 * accessor has not run yet. Every DAO gets this instance as its database, and every accessor locks
 * on this instance.
 */
class AppDatabase_Impl : AppDatabase() {
    @Volatile
    @JvmField
    var proxyTunnelingDaoImpl: ProxyTunnelingInfoDaoImpl? = null

    /**
     * Filled by multiProcessSpDao() with the same lazy, locked creation as the other DAO fields.
     */
    @Volatile
    @JvmField
    var multiProcessSpDaoImpl: MultiProcessSpDaoImpl? = null

    /**
     * Filled by purchaseOrderDao(); it stays null until that accessor is first called.
     */
    @Volatile
    @JvmField
    var purchaseOrderDaoImpl: PurchaseOrderDaoImpl? = null

    /**
     * Holds the TunnelingDaoImpl that bypassInfoDao() returns, so the field's type is the
     * implementation and not the BypassInfoDao interface.
     */
    @Volatile
    @JvmField
    var bypassInfoDaoImpl: TunnelingDaoImpl? = null

    /**
     * Filled by vpnHistoryDao(); it is set once and then reused by every later call.
     */
    @Volatile
    @JvmField
    var vpnHistoryDaoImpl: VpnHistoryDaoImpl? = null

    /**
     * Filled by marqueeDisplayRecordDao() on its first call.
     */
    @Volatile
    @JvmField
    var marqueeDisplayRecordDaoImpl: MarqueeDisplayRecordDaoImpl? = null

    /**
     * Holds the DaoImpl built with selector 1 by appModeAppInfoDao().
     */
    @Volatile
    @JvmField
    var appModeAppInfoDaoImpl: DaoImpl? = null

    /**
     * Holds the MarqueeDaoImpl that proxyCollectionDao() returns; the field name does not match
     * the accessor that fills it.
     */
    @Volatile
    @JvmField
    var appModeProxyCollectionDaoImpl: MarqueeDaoImpl? = null

    /**
     * Filled by selectedAppInfoDao() on its first call.
     */
    @Volatile
    @JvmField
    var selectedAppInfoDaoImpl: SelectedAppDaoImpl? = null

    /**
     * Filled by recentLocationsDao(), which finishes setting up the DAO before it stores the
     * reference here.
     */
    @Volatile
    @JvmField
    var recentLocationsDaoImpl: RecentLocationsDaoImpl? = null

    /**
     * Holds the ProxyCollectionListDaoImpl that multipathTunnelingDao() returns.
     */
    @Volatile
    @JvmField
    var proxyCollectionDaoImpl: ProxyCollectionListDaoImpl? = null

    companion object {
        const val ZERO = 0
    }

    // Builds the invalidation tracker over all tables.
    override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps are empty because no table here has a shadow table and no view is declared, so
        // the tracker watches only the plain tables named below.
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // The twelve names must match the tables made in createAllTables. A table left out of this
        // list sends no invalidation, so observers of queries on that table would not re-run after
        // writes.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "proxy_collection", "multipath_tunneling", "proxy_tunneling_info", "multi_process_sp", "purchase_order", "bypass_info", "vpn_history", "marquee_display_record", "app_mode_app_info", "app_mode_proxy_collection", "selected_app_info", "recent_locations_info")
    }

    // Builds the open helper for the database file.
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The 16 passed to Delegate is the schema version that RoomOpenHelper compares with the
        // file's version to decide whether to create, migrate or just open the database.
        val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(16) {
            // Creates all tables.
            override fun createAllTables(_db: SupportSQLiteDatabase) {
                // createAllTables runs only for a new file or after dropAllTables. IF NOT EXISTS
                // keeps it from failing on a table that is already there. `name` is the sole
                // primary key, so a second row with the same name conflicts with the first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `proxy_collection` (`name` TEXT NOT NULL, `lines` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`name`))")
                // Every column here is NOT NULL except limitedFreeTip, so inserts must give values
                // for the other ten columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `multipath_tunneling` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `displayIndex` INTEGER NOT NULL, `collections` TEXT NOT NULL, `packageNameRegex` TEXT NOT NULL, `icon` TEXT NOT NULL, `rules` TEXT NOT NULL, `cdnRules` TEXT NOT NULL, `limitedFree` INTEGER NOT NULL, `limitedFreeTip` TEXT, `limitedFreePriority` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // The key is the pair (tunnelingName, tunnelingType): rows ("a", 1) and ("a", 2)
                // can exist side by side, but a second ("a", 1) conflicts with the first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `proxy_tunneling_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `proxyLine` TEXT, `sort` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, `multipathTunnelingName` TEXT, `vpnRules` TEXT, `cdnRules` TEXT, `icon` TEXT, `limitedFree` INTEGER NOT NULL, `limitedFreePriority` INTEGER NOT NULL, `displayIndex` INTEGER NOT NULL, `isWebsiteApp` INTEGER NOT NULL, `websiteUrl` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
                // A key/value table with `key` as the primary key, so each key has at most one
                // value row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `multi_process_sp` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
                // All six columns are NOT NULL, and purchaseOrderId alone is the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_order` (`purchaseOrderId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `orderId` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `signature` TEXT NOT NULL, `originJson` TEXT NOT NULL, PRIMARY KEY(`purchaseOrderId`))")
                // Uses the same composite key as proxy_tunneling_info, with an isSelected column
                // and without the proxyLine, cdnRules and website columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bypass_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `sort` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, `multipathTunnelingName` TEXT, `vpnRules` TEXT, `icon` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
                // `id` is an INTEGER PRIMARY KEY, so SQLite fills it when an insert leaves it
                // null. AUTOINCREMENT stops SQLite from handing out an id again after its row is
                // deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `vpn_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `apps` TEXT)")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `marquee_display_record` (`id` TEXT NOT NULL, `displayTimes` INTEGER NOT NULL, `displayDayTimestamp` INTEGER NOT NULL, `displayTimesEveryDay` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // Has the same leading columns as multipath_tunneling but no `collections` column,
                // and adds online, timestamp and recommendPriority, all NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_mode_app_info` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `displayIndex` INTEGER NOT NULL, `packageNameRegex` TEXT NOT NULL, `icon` TEXT NOT NULL, `rules` TEXT NOT NULL, `cdnRules` TEXT NOT NULL, `limitedFree` INTEGER NOT NULL, `limitedFreeTip` TEXT, `limitedFreePriority` INTEGER NOT NULL, `online` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `recommendPriority` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_mode_proxy_collection` (`id` TEXT NOT NULL, `collections` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // Same column set and composite key as proxy_tunneling_info, column for column, so
                // the two tables' validation blocks below must stay in step if either one changes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `selected_app_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `proxyLine` TEXT, `sort` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, `multipathTunnelingName` TEXT, `vpnRules` TEXT, `cdnRules` TEXT, `icon` TEXT, `limitedFree` INTEGER NOT NULL, `limitedFreePriority` INTEGER NOT NULL, `displayIndex` INTEGER NOT NULL, `isWebsiteApp` INTEGER NOT NULL, `websiteUrl` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
                // The key is the pair of TEXT ids, so one tunnelingId can have many lineId rows
                // but each pair appears once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_locations_info` (`tunnelingId` TEXT NOT NULL, `lineId` TEXT NOT NULL, `addTime` INTEGER NOT NULL, PRIMARY KEY(`tunnelingId`, `lineId`))")
                // Room keeps the schema identity hash in this table. On later opens RoomOpenHelper
                // compares the stored value with the hash passed below and refuses a file whose
                // hash differs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id keeps exactly one row, so recreating the tables
                // overwrites the old hash. This literal and the two hash arguments passed to
                // RoomOpenHelper must stay equal.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b013b0ef892e0ee1c959434bedefddaf')")
            }

            // Compares each expected table with the one found in the database.
            override fun onValidateSchema(_db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Each Column takes the name, SQLite type, NOT NULL flag, position in the primary
                // key (0 when the column is not in it), default value and where the column came
                // from. Here `name` is position 1 because it is the only key column.
                val _columnsProxyCollection: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
                _columnsProxyCollection.put("name", TableInfo.Column("name", "TEXT", true, 1, null, 1))
                _columnsProxyCollection.put("lines", TableInfo.Column("lines", "TEXT", true, 0, null, 1))
                _columnsProxyCollection.put("isSelected", TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1))
                val _foreignKeysProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoProxyCollection: TableInfo = TableInfo("proxy_collection", _columnsProxyCollection, _foreignKeysProxyCollection, _indicesProxyCollection)
                // TableInfo.read gets the table's real columns, foreign keys and indices from the
                // open database, and that is what the expected layout is compared with.
                val _existingProxyCollection: TableInfo? = TableInfo.read(_db, "proxy_collection")
                // Any difference in a column's type, nullability or key position fails here.
                // Validation stops at the first mismatching table, so later tables are not checked
                // on that open.
                if (!_infoProxyCollection.equals(_existingProxyCollection)) {
                    // RoomOpenHelper turns a false result into an exception carrying this text,
                    // which prints the expected and the found layout one after the other.
                    return RoomOpenHelper.ValidationResult(false, "proxy_collection(com.jalvevio.model.ProxyCollection).\n Expected:\n" + _infoProxyCollection + "\n" + " Found:\n" + _existingProxyCollection)
                }
                // Each later block repeats the same steps for one table; the map capacity equals
                // its column count, for example 11 here.
                val _columnsMultipathTunneling: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(11)
                _columnsMultipathTunneling.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
                _columnsMultipathTunneling.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("displayIndex", TableInfo.Column("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsMultipathTunneling.put("collections", TableInfo.Column("collections", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("packageNameRegex", TableInfo.Column("packageNameRegex", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("rules", TableInfo.Column("rules", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("cdnRules", TableInfo.Column("cdnRules", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("limitedFree", TableInfo.Column("limitedFree", "INTEGER", true, 0, null, 1))
                // limitedFreeTip is the only nullable column in this table, which matches the TEXT
                // column without NOT NULL in its CREATE statement.
                _columnsMultipathTunneling.put("limitedFreeTip", TableInfo.Column("limitedFreeTip", "TEXT", false, 0, null, 1))
                _columnsMultipathTunneling.put("limitedFreePriority", TableInfo.Column("limitedFreePriority", "INTEGER", true, 0, null, 1))
                val _foreignKeysMultipathTunneling: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesMultipathTunneling: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoMultipathTunneling: TableInfo = TableInfo("multipath_tunneling", _columnsMultipathTunneling, _foreignKeysMultipathTunneling, _indicesMultipathTunneling)
                val _existingMultipathTunneling: TableInfo? = TableInfo.read(_db, "multipath_tunneling")
                if (!_infoMultipathTunneling.equals(_existingMultipathTunneling)) {
                    return RoomOpenHelper.ValidationResult(false, "multipath_tunneling(com.jalvevio.model.MultipathTunneling).\n Expected:\n" + _infoMultipathTunneling + "\n" + " Found:\n" + _existingMultipathTunneling)
                }
                val _columnsProxyTunnelingInfo: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(16)
                // Key positions 1 and 2 on tunnelingName and tunnelingType mirror PRIMARY
                // KEY(`tunnelingName`, `tunnelingType`). Swapping them would make a correctly
                // created table fail the check.
                _columnsProxyTunnelingInfo.put("tunnelingName", TableInfo.Column("tunnelingName", "TEXT", true, 1, null, 1))
                _columnsProxyTunnelingInfo.put("tunnelingType", TableInfo.Column("tunnelingType", "INTEGER", true, 2, null, 1))
                _columnsProxyTunnelingInfo.put("appInfo", TableInfo.Column("appInfo", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("proxyLine", TableInfo.Column("proxyLine", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("addedTime", TableInfo.Column("addedTime", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("multipathTunnelingId", TableInfo.Column("multipathTunnelingId", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("multipathTunnelingName", TableInfo.Column("multipathTunnelingName", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("vpnRules", TableInfo.Column("vpnRules", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("cdnRules", TableInfo.Column("cdnRules", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("limitedFree", TableInfo.Column("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("limitedFreePriority", TableInfo.Column("limitedFreePriority", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("displayIndex", TableInfo.Column("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("isWebsiteApp", TableInfo.Column("isWebsiteApp", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("websiteUrl", TableInfo.Column("websiteUrl", "TEXT", false, 0, null, 1))
                // Every table in this schema declares empty foreign-key and index sets, so an
                // index added only to a CREATE statement would make that table fail validation.
                val _foreignKeysProxyTunnelingInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesProxyTunnelingInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoProxyTunnelingInfo: TableInfo = TableInfo("proxy_tunneling_info", _columnsProxyTunnelingInfo, _foreignKeysProxyTunnelingInfo, _indicesProxyTunnelingInfo)
                val _existingProxyTunnelingInfo: TableInfo? = TableInfo.read(_db, "proxy_tunneling_info")
                if (!_infoProxyTunnelingInfo.equals(_existingProxyTunnelingInfo)) {
                    return RoomOpenHelper.ValidationResult(false, "proxy_tunneling_info(com.jalvevio.model.ProxyTunnelingInfo).\n Expected:\n" + _infoProxyTunnelingInfo + "\n" + " Found:\n" + _existingProxyTunnelingInfo)
                }
                val _columnsMultiProcessSp: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
                _columnsMultiProcessSp.put("key", TableInfo.Column("key", "TEXT", true, 1, null, 1))
                _columnsMultiProcessSp.put("value", TableInfo.Column("value", "TEXT", true, 0, null, 1))
                val _foreignKeysMultiProcessSp: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesMultiProcessSp: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoMultiProcessSp: TableInfo = TableInfo("multi_process_sp", _columnsMultiProcessSp, _foreignKeysMultiProcessSp, _indicesMultiProcessSp)
                val _existingMultiProcessSp: TableInfo? = TableInfo.read(_db, "multi_process_sp")
                if (!_infoMultiProcessSp.equals(_existingMultiProcessSp)) {
                    return RoomOpenHelper.ValidationResult(false, "multi_process_sp(com.jalvevio.model.MultiProcessSP).\n Expected:\n" + _infoMultiProcessSp + "\n" + " Found:\n" + _existingMultiProcessSp)
                }
                val _columnsPurchaseOrder: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
                _columnsPurchaseOrder.put("purchaseOrderId", TableInfo.Column("purchaseOrderId", "TEXT", true, 1, null, 1))
                _columnsPurchaseOrder.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null, 1))
                _columnsPurchaseOrder.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null, 1))
                _columnsPurchaseOrder.put("purchaseTime", TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1))
                _columnsPurchaseOrder.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null, 1))
                _columnsPurchaseOrder.put("originJson", TableInfo.Column("originJson", "TEXT", true, 0, null, 1))
                val _foreignKeysPurchaseOrder: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesPurchaseOrder: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoPurchaseOrder: TableInfo = TableInfo("purchase_order", _columnsPurchaseOrder, _foreignKeysPurchaseOrder, _indicesPurchaseOrder)
                val _existingPurchaseOrder: TableInfo? = TableInfo.read(_db, "purchase_order")
                if (!_infoPurchaseOrder.equals(_existingPurchaseOrder)) {
                    return RoomOpenHelper.ValidationResult(false, "purchase_order(com.jalvevio.model.PurchaseOrder).\n Expected:\n" + _infoPurchaseOrder + "\n" + " Found:\n" + _existingPurchaseOrder)
                }
                val _columnsBypassInfo: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(10)
                _columnsBypassInfo.put("tunnelingName", TableInfo.Column("tunnelingName", "TEXT", true, 1, null, 1))
                _columnsBypassInfo.put("tunnelingType", TableInfo.Column("tunnelingType", "INTEGER", true, 2, null, 1))
                _columnsBypassInfo.put("appInfo", TableInfo.Column("appInfo", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null, 1))
                _columnsBypassInfo.put("isSelected", TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1))
                _columnsBypassInfo.put("addedTime", TableInfo.Column("addedTime", "INTEGER", true, 0, null, 1))
                _columnsBypassInfo.put("multipathTunnelingId", TableInfo.Column("multipathTunnelingId", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("multipathTunnelingName", TableInfo.Column("multipathTunnelingName", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("vpnRules", TableInfo.Column("vpnRules", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
                val _foreignKeysBypassInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesBypassInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoBypassInfo: TableInfo = TableInfo("bypass_info", _columnsBypassInfo, _foreignKeysBypassInfo, _indicesBypassInfo)
                val _existingBypassInfo: TableInfo? = TableInfo.read(_db, "bypass_info")
                if (!_infoBypassInfo.equals(_existingBypassInfo)) {
                    return RoomOpenHelper.ValidationResult(false, "bypass_info(com.jalvevio.model.BypassInfo).\n Expected:\n" + _infoBypassInfo + "\n" + " Found:\n" + _existingBypassInfo)
                }
                val _columnsVpnHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
                // `id` is marked nullable with key position 1 because the CREATE statement gives
                // it no NOT NULL. An INTEGER PRIMARY KEY column reads back as nullable, so the
                // expected layout has to say false to match.
                _columnsVpnHistory.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, 1))
                _columnsVpnHistory.put("type", TableInfo.Column("type", "INTEGER", true, 0, null, 1))
                _columnsVpnHistory.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, 1))
                _columnsVpnHistory.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, 1))
                _columnsVpnHistory.put("apps", TableInfo.Column("apps", "TEXT", false, 0, null, 1))
                val _foreignKeysVpnHistory: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesVpnHistory: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoVpnHistory: TableInfo = TableInfo("vpn_history", _columnsVpnHistory, _foreignKeysVpnHistory, _indicesVpnHistory)
                val _existingVpnHistory: TableInfo? = TableInfo.read(_db, "vpn_history")
                if (!_infoVpnHistory.equals(_existingVpnHistory)) {
                    return RoomOpenHelper.ValidationResult(false, "vpn_history(com.jalvevio.model.VpnHistoryInfo).\n Expected:\n" + _infoVpnHistory + "\n" + " Found:\n" + _existingVpnHistory)
                }
                val _columnsMarqueeDisplayRecord: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
                _columnsMarqueeDisplayRecord.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
                _columnsMarqueeDisplayRecord.put("displayTimes", TableInfo.Column("displayTimes", "INTEGER", true, 0, null, 1))
                _columnsMarqueeDisplayRecord.put("displayDayTimestamp", TableInfo.Column("displayDayTimestamp", "INTEGER", true, 0, null, 1))
                _columnsMarqueeDisplayRecord.put("displayTimesEveryDay", TableInfo.Column("displayTimesEveryDay", "INTEGER", true, 0, null, 1))
                val _foreignKeysMarqueeDisplayRecord: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesMarqueeDisplayRecord: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoMarqueeDisplayRecord: TableInfo = TableInfo("marquee_display_record", _columnsMarqueeDisplayRecord, _foreignKeysMarqueeDisplayRecord, _indicesMarqueeDisplayRecord)
                val _existingMarqueeDisplayRecord: TableInfo? = TableInfo.read(_db, "marquee_display_record")
                if (!_infoMarqueeDisplayRecord.equals(_existingMarqueeDisplayRecord)) {
                    return RoomOpenHelper.ValidationResult(false, "marquee_display_record(com.jalvevio.model.MarqueeDisplayRecord).\n Expected:\n" + _infoMarqueeDisplayRecord + "\n" + " Found:\n" + _existingMarqueeDisplayRecord)
                }
                val _columnsAppModeAppInfo: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
                _columnsAppModeAppInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
                _columnsAppModeAppInfo.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("displayIndex", TableInfo.Column("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("packageNameRegex", TableInfo.Column("packageNameRegex", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("rules", TableInfo.Column("rules", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("cdnRules", TableInfo.Column("cdnRules", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("limitedFree", TableInfo.Column("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("limitedFreeTip", TableInfo.Column("limitedFreeTip", "TEXT", false, 0, null, 1))
                _columnsAppModeAppInfo.put("limitedFreePriority", TableInfo.Column("limitedFreePriority", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("online", TableInfo.Column("online", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("recommendPriority", TableInfo.Column("recommendPriority", "INTEGER", true, 0, null, 1))
                val _foreignKeysAppModeAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesAppModeAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoAppModeAppInfo: TableInfo = TableInfo("app_mode_app_info", _columnsAppModeAppInfo, _foreignKeysAppModeAppInfo, _indicesAppModeAppInfo)
                val _existingAppModeAppInfo: TableInfo? = TableInfo.read(_db, "app_mode_app_info")
                if (!_infoAppModeAppInfo.equals(_existingAppModeAppInfo)) {
                    return RoomOpenHelper.ValidationResult(false, "app_mode_app_info(com.jalvevio.model.AppModeAppInfo).\n Expected:\n" + _infoAppModeAppInfo + "\n" + " Found:\n" + _existingAppModeAppInfo)
                }
                val _columnsAppModeProxyCollection: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
                _columnsAppModeProxyCollection.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
                _columnsAppModeProxyCollection.put("collections", TableInfo.Column("collections", "TEXT", true, 0, null, 1))
                val _foreignKeysAppModeProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesAppModeProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoAppModeProxyCollection: TableInfo = TableInfo("app_mode_proxy_collection", _columnsAppModeProxyCollection, _foreignKeysAppModeProxyCollection, _indicesAppModeProxyCollection)
                val _existingAppModeProxyCollection: TableInfo? = TableInfo.read(_db, "app_mode_proxy_collection")
                if (!_infoAppModeProxyCollection.equals(_existingAppModeProxyCollection)) {
                    return RoomOpenHelper.ValidationResult(false, "app_mode_proxy_collection(com.jalvevio.model.AppModeProxyCollection).\n Expected:\n" + _infoAppModeProxyCollection + "\n" + " Found:\n" + _existingAppModeProxyCollection)
                }
                val _columnsSelectedAppInfo: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(16)
                _columnsSelectedAppInfo.put("tunnelingName", TableInfo.Column("tunnelingName", "TEXT", true, 1, null, 1))
                _columnsSelectedAppInfo.put("tunnelingType", TableInfo.Column("tunnelingType", "INTEGER", true, 2, null, 1))
                _columnsSelectedAppInfo.put("appInfo", TableInfo.Column("appInfo", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("proxyLine", TableInfo.Column("proxyLine", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("addedTime", TableInfo.Column("addedTime", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("multipathTunnelingId", TableInfo.Column("multipathTunnelingId", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("multipathTunnelingName", TableInfo.Column("multipathTunnelingName", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("vpnRules", TableInfo.Column("vpnRules", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("cdnRules", TableInfo.Column("cdnRules", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("limitedFree", TableInfo.Column("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("limitedFreePriority", TableInfo.Column("limitedFreePriority", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("displayIndex", TableInfo.Column("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("isWebsiteApp", TableInfo.Column("isWebsiteApp", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("websiteUrl", TableInfo.Column("websiteUrl", "TEXT", false, 0, null, 1))
                val _foreignKeysSelectedAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesSelectedAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoSelectedAppInfo: TableInfo = TableInfo("selected_app_info", _columnsSelectedAppInfo, _foreignKeysSelectedAppInfo, _indicesSelectedAppInfo)
                val _existingSelectedAppInfo: TableInfo? = TableInfo.read(_db, "selected_app_info")
                if (!_infoSelectedAppInfo.equals(_existingSelectedAppInfo)) {
                    return RoomOpenHelper.ValidationResult(false, "selected_app_info(com.jalvevio.model.SelectedAppInfo).\n Expected:\n" + _infoSelectedAppInfo + "\n" + " Found:\n" + _existingSelectedAppInfo)
                }
                val _columnsRecentLocationsInfo: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
                _columnsRecentLocationsInfo.put("tunnelingId", TableInfo.Column("tunnelingId", "TEXT", true, 1, null, 1))
                // lineId has key position 2, matching the second column of PRIMARY
                // KEY(`tunnelingId`, `lineId`).
                _columnsRecentLocationsInfo.put("lineId", TableInfo.Column("lineId", "TEXT", true, 2, null, 1))
                _columnsRecentLocationsInfo.put("addTime", TableInfo.Column("addTime", "INTEGER", true, 0, null, 1))
                val _foreignKeysRecentLocationsInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesRecentLocationsInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoRecentLocationsInfo: TableInfo = TableInfo("recent_locations_info", _columnsRecentLocationsInfo, _foreignKeysRecentLocationsInfo, _indicesRecentLocationsInfo)
                val _existingRecentLocationsInfo: TableInfo? = TableInfo.read(_db, "recent_locations_info")
                if (!_infoRecentLocationsInfo.equals(_existingRecentLocationsInfo)) {
                    return RoomOpenHelper.ValidationResult(false, "recent_locations_info(com.jalvevio.model.RecentLocationsInfo).\n Expected:\n" + _infoRecentLocationsInfo + "\n" + " Found:\n" + _existingRecentLocationsInfo)
                }
                // All twelve tables matched, so the open goes on to onOpen.
                return RoomOpenHelper.ValidationResult(true, null)
            }

            // RoomOpenHelper calls this during a destructive migration, before it recreates the
            // tables. It drops the same twelve tables, so all their rows are lost. Registered
            // callbacks are then told through onDestructiveMigration, and nothing is called when
            // mCallbacks is null.
            override fun dropAllTables(_db: SupportSQLiteDatabase) {
                for (table in arrayOf("proxy_collection", "multipath_tunneling", "proxy_tunneling_info", "multi_process_sp", "purchase_order", "bypass_info", "vpn_history", "marquee_display_record", "app_mode_app_info", "app_mode_proxy_collection", "selected_app_info", "recent_locations_info")) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + table + "`")
                }
                mCallbacks?.forEach { it.onDestructiveMigration(_db) }
            }

            // Runs after createAllTables on a new file and forwards the event to each registered
            // callback; when none were registered, mCallbacks is null and the call does nothing.
            override fun onCreate(_db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(_db) }
            }

            // Hands the open database to RoomDatabase and starts the invalidation tracker, which
            // the LiveData queries of the DAOs need.
            override fun onOpen(_db: SupportSQLiteDatabase) {
                // mDatabase has to be set before the tracker starts, because the tracker uses it
                // and the DAOs' queries go through it.
                mDatabase = _db
                internalInitInvalidationTracker(_db)
                mCallbacks?.forEach { it.onOpen(_db) }
            }
        }, "b013b0ef892e0ee1c959434bedefddaf", "b013b0ef892e0ee1c959434bedefddaf")
        // The context and the file name come from the configuration, which Room.databaseBuilder
        // filled in; the open helper is built by the configured factory.
        val context = config.context
        // A null config.name yields an in-memory database that is not kept after close. The
        // callback built above is what makes the file get created, checked and opened as
        // described.
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(_openCallback).build()
        // The factory from the configuration builds the actual helper, so this class does not
        // choose the SQLite implementation.
        val _sqliteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        // The returned helper wraps the real one with Sentry's SQLite instrumentation, so database
        // calls made through openHelper go through that wrapper.
        return SentrySupportSQLiteOpenHelper.create(_sqliteOpenHelper)
    }

    /**
     * Removes every row but keeps the tables. Room requires this to run off the main thread, and
     * assertNotMainThread throws there unless main-thread queries were allowed.
     */
    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            // All twelve DELETEs share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every delete.
            super.beginTransaction()
            // Delete order does not matter because no table declares a foreign key.
            for (table in arrayOf("proxy_collection", "multipath_tunneling", "proxy_tunneling_info", "multi_process_sp", "purchase_order", "bypass_info", "vpn_history", "marquee_display_record", "app_mode_app_info", "app_mode_proxy_collection", "selected_app_info", "recent_locations_info")) {
                _db.execSQL("DELETE FROM `" + table + "`")
            }
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // The full checkpoint runs even when the deletes were rolled back, so the write-ahead
            // log is flushed into the main file either way.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite refuses VACUUM inside a transaction. When a caller's outer transaction is
            // still open, the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * No automatic migrations are declared, so any version change must be handled by migrations
     * added on the builder or by a destructive fallback.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        return Arrays.asList(*arrayOf<Migration>())
    }

    /**
     * An empty set means the builder needs no AutoMigrationSpec instances.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        return HashSet<Class<out AutoMigrationSpec>>()
    }

    /**
     * Each DAO interface maps to an empty list, so Room checks that none of them needs a type
     * converter supplied on the builder. The map lists eleven DAO interfaces, matching the eleven
     * accessors below.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        val _emptyList: List<Class<*>> = Collections.emptyList()
        _typeConvertersMap.put(ProxyCollectionDao::class.java, _emptyList)
        _typeConvertersMap.put(ProxyCollectionListDao::class.java, _emptyList)
        _typeConvertersMap.put(ProxyTunnelingInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(MultiProcessSpDao::class.java, _emptyList)
        _typeConvertersMap.put(PurchaseOrderDao::class.java, _emptyList)
        _typeConvertersMap.put(BypassInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(VpnHistoryDao::class.java, _emptyList)
        _typeConvertersMap.put(MarqueeDisplayRecordDao::class.java, _emptyList)
        _typeConvertersMap.put(AppModeAppInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(SelectedAppDao::class.java, _emptyList)
        _typeConvertersMap.put(RecentLocationsDao::class.java, _emptyList)
        return _typeConvertersMap
    }

    /**
     * The first null check skips the lock once the DAO exists. The second check inside the lock
     * stops two threads that both saw null from each making a DAO; the later one finds the field
     * set and returns the same object.
     */
    override fun bypassInfoDao(): BypassInfoDao {
        bypassInfoDaoImpl?.let { return it }
        synchronized(this) {
            if (bypassInfoDaoImpl == null) {
                bypassInfoDaoImpl = TunnelingDaoImpl(this)
            }
            return bypassInfoDaoImpl!!
        }
    }

    /**
     * Same locking pattern, with a single instance; the second argument is the selector 1.
     */
    override fun appModeAppInfoDao(): AppModeAppInfoDao {
        // The return type is AppModeAppInfoDao while the field is a DaoImpl, so DaoImpl has to
        // implement AppModeAppInfoDao for this to compile.
        appModeAppInfoDaoImpl?.let { return it }
        synchronized(this) {
            if (appModeAppInfoDaoImpl == null) {
                // the second argument selects which DAO this instance serves
                appModeAppInfoDaoImpl = DaoImpl(this, 1)
            }
            return appModeAppInfoDaoImpl!!
        }
    }

    /**
     * Returns the MarqueeDaoImpl stored in appModeProxyCollectionDaoImpl as the
     * ProxyCollectionDao, so MarqueeDaoImpl must implement that interface.
     */
    override fun proxyCollectionDao(): ProxyCollectionDao {
        appModeProxyCollectionDaoImpl?.let { return it }
        synchronized(this) {
            if (appModeProxyCollectionDaoImpl == null) {
                appModeProxyCollectionDaoImpl = MarqueeDaoImpl(this)
            }
            return appModeProxyCollectionDaoImpl!!
        }
    }

    /**
     * Unlike the other accessors, this one uses a no-argument constructor and then sets the DAO's
     * fields.
     */
    override fun recentLocationsDao(): RecentLocationsDao {
        recentLocationsDaoImpl?.let { return it }
        synchronized(this) {
            if (recentLocationsDaoImpl == null) {
                // The DAO is built in a local variable and only stored after database and
                // insertAdapter are set. Threads on the fast path therefore never get a DAO whose
                // fields are missing.
                val dao = RecentLocationsDaoImpl()
                dao.database = this
                // The insert adapter is built from this database, so inserts made through the DAO
                // run against the same instance.
                dao.insertAdapter = RecentLocationsInsertion(this)
                // these flags are created but never kept
                AtomicBoolean(false)
                AtomicBoolean(false)
                recentLocationsDaoImpl = dao
            }
            return recentLocationsDaoImpl!!
        }
    }

    /**
     * Uses the same two null checks under the lock on this instance; SelectedAppDaoImpl is built
     * once and returned as SelectedAppDao.
     */
    override fun selectedAppInfoDao(): SelectedAppDao {
        selectedAppInfoDaoImpl?.let { return it }
        synchronized(this) {
            if (selectedAppInfoDaoImpl == null) {
                selectedAppInfoDaoImpl = SelectedAppDaoImpl(this)
            }
            return selectedAppInfoDaoImpl!!
        }
    }

    /**
     * Builds MarqueeDisplayRecordDaoImpl on the first call and returns the cached one afterwards.
     */
    override fun marqueeDisplayRecordDao(): MarqueeDisplayRecordDao {
        marqueeDisplayRecordDaoImpl?.let { return it }
        synchronized(this) {
            if (marqueeDisplayRecordDaoImpl == null) {
                marqueeDisplayRecordDaoImpl = MarqueeDisplayRecordDaoImpl(this)
            }
            return marqueeDisplayRecordDaoImpl!!
        }
    }

    /**
     * Builds MultiProcessSpDaoImpl once, with the same double-checked locking on the volatile
     * field.
     */
    override fun multiProcessSpDao(): MultiProcessSpDao {
        multiProcessSpDaoImpl?.let { return it }
        synchronized(this) {
            if (multiProcessSpDaoImpl == null) {
                multiProcessSpDaoImpl = MultiProcessSpDaoImpl(this)
            }
            return multiProcessSpDaoImpl!!
        }
    }

    /**
     * Returns the ProxyCollectionListDaoImpl cached in proxyCollectionDaoImpl; the accessor name,
     * the interface and the field name differ, so match them by type when changing this.
     */
    override fun multipathTunnelingDao(): ProxyCollectionListDao {
        proxyCollectionDaoImpl?.let { return it }
        synchronized(this) {
            if (proxyCollectionDaoImpl == null) {
                proxyCollectionDaoImpl = ProxyCollectionListDaoImpl(this)
            }
            return proxyCollectionDaoImpl!!
        }
    }

    /**
     * Builds ProxyTunnelingInfoDaoImpl once, under the lock on this instance.
     */
    override fun proxyTunnelingDao(): ProxyTunnelingInfoDao {
        proxyTunnelingDaoImpl?.let { return it }
        synchronized(this) {
            if (proxyTunnelingDaoImpl == null) {
                proxyTunnelingDaoImpl = ProxyTunnelingInfoDaoImpl(this)
            }
            return proxyTunnelingDaoImpl!!
        }
    }

    /**
     * Builds PurchaseOrderDaoImpl on the first call; later calls return it without taking the
     * lock.
     */
    override fun purchaseOrderDao(): PurchaseOrderDao {
        purchaseOrderDaoImpl?.let { return it }
        synchronized(this) {
            if (purchaseOrderDaoImpl == null) {
                purchaseOrderDaoImpl = PurchaseOrderDaoImpl(this)
            }
            return purchaseOrderDaoImpl!!
        }
    }

    /**
     * Builds VpnHistoryDaoImpl once and returns the cached instance afterwards.
     */
    override fun vpnHistoryDao(): VpnHistoryDao {
        vpnHistoryDaoImpl?.let { return it }
        synchronized(this) {
            if (vpnHistoryDaoImpl == null) {
                vpnHistoryDaoImpl = VpnHistoryDaoImpl(this)
            }
            return vpnHistoryDaoImpl!!
        }
    }
}
