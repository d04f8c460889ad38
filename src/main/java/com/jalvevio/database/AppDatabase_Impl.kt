package com.jalvevio.database

import android.content.Context
import appmode.AppModeProxyCollectionDaoImpl
import bypass.BypassInfoDaoImpl
import app.database.dao.AppModeAppInfoDao
import dao.AppModeProxyCollectionDao
import app.database.dao.BypassInfoDao
import app.database.dao.MarqueeDisplayRecordDao
import app.database.dao.MultiProcessSpDao
import dao.MultipathTunnelingDao
import app.database.dao.ProxyCollectionDao
import app.database.dao.ProxyTunnelingInfoDao
import app.database.dao.PurchaseOrderDao
import app.database.dao.PurchaseOrderDaoImpl
import dao.RecentLocationsInfoDao
import dao.RecentLocationsInfoInsertAdapter
import dao.SelectedAppInfoDao
import dao.SelectedAppInfoDaoImpl
import app.database.dao.VpnHistoryDao
import app.database.dao.VpnHistoryDaoImpl
import io.sentry.android.sqlite.d_2
import marquee.MarqueeDisplayRecordDaoImpl
import multiprocess.MultiProcessSpDaoImpl
import multitable.MultiTableDaoImpl
import recent.RecentLocationsInfoDaoImpl
import app.boost2.ProxyTunnelingInfoDaoImpl
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class creates the schema, checks that an existing file matches it, and lazily builds one
 * instance of each DAO per database.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO field is volatile so that a fully constructed instance assigned under the lock is
     * visible to readers on the unlocked path. The fields stay null until first use.
     */
    @Volatile
    @JvmField
    var proxyTunnelingDaoImpl: ProxyTunnelingInfoDaoImpl? = null

    @Volatile
    @JvmField
    var multiProcessSpDaoImpl: MultiProcessSpDaoImpl? = null

    @Volatile
    @JvmField
    var purchaseOrderDaoImpl: PurchaseOrderDaoImpl? = null

    @Volatile
    @JvmField
    var bypassInfoDaoImpl: BypassInfoDaoImpl? = null

    @Volatile
    @JvmField
    var vpnHistoryDaoImpl: VpnHistoryDaoImpl? = null

    @Volatile
    @JvmField
    var marqueeDisplayRecordDaoImpl: MarqueeDisplayRecordDaoImpl? = null

    @Volatile
    @JvmField
    var appModeAppInfoDaoImpl: MultiTableDaoImpl? = null

    @Volatile
    @JvmField
    var appModeProxyCollectionDaoImpl: AppModeProxyCollectionDaoImpl? = null

    @Volatile
    @JvmField
    var selectedAppInfoDaoImpl: SelectedAppInfoDaoImpl? = null

    @Volatile
    @JvmField
    var recentLocationsDaoImpl: RecentLocationsInfoDaoImpl? = null

    @Volatile
    @JvmField
    var proxyCollectionDaoImpl: MultiTableDaoImpl? = null

    companion object {
        /**
         * This value is not read by any of the code in this class.
         */
        const val ZERO = 0
    }

    // Builds the invalidation tracker over all tables.
    override fun d(): H0.j_2 {
        // The initial capacity is 0 because nothing is ever added.
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // The table names must cover every table created in a, except room_master_table, so that
        // writes to any of them notify observers. Both maps are empty because the schema has no
        // shadow tables and no views.
        return H0.j_2(this, _shadowTablesMap, _viewTables, "proxy_collection", "multipath_tunneling", "proxy_tunneling_info", "multi_process_sp", "purchase_order", "bypass_info", "vpn_history", "marquee_display_record", "app_mode_app_info", "app_mode_proxy_collection", "selected_app_info", "recent_locations_info")
    }

    // Builds the open helper for the database file.
    override fun e(config: H0.b_2): N0.b_2 {
        // The callback receives the configuration so it can create, validate and open the file
        // using the settings held there.
        val _openCallback: H0.l_2 = H0.l_2(config, object : H0.l_2.a_2() {
            // Creates all tables.
            override fun a(_db: O0.a_2) {
                // Every statement uses IF NOT EXISTS, so running this callback against a partly
                // built file does not fail on tables that already exist.
                _db.u("CREATE TABLE IF NOT EXISTS `proxy_collection` (`name` TEXT NOT NULL, `lines` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`name`))")
                _db.u("CREATE TABLE IF NOT EXISTS `multipath_tunneling` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `displayIndex` INTEGER NOT NULL, `collections` TEXT NOT NULL, `packageNameRegex` TEXT NOT NULL, `icon` TEXT NOT NULL, `rules` TEXT NOT NULL, `cdnRules` TEXT NOT NULL, `limitedFree` INTEGER NOT NULL, `limitedFreeTip` TEXT, `limitedFreePriority` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // The key is the pair (tunnelingName, tunnelingType), so one name may appear once
                // per type. Inserting the same pair twice collides on the key.
                _db.u("CREATE TABLE IF NOT EXISTS `proxy_tunneling_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `proxyLine` TEXT, `sort` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, `multipathTunnelingName` TEXT, `vpnRules` TEXT, `cdnRules` TEXT, `icon` TEXT, `limitedFree` INTEGER NOT NULL, `limitedFreePriority` INTEGER NOT NULL, `displayIndex` INTEGER NOT NULL, `isWebsiteApp` INTEGER NOT NULL, `websiteUrl` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
                _db.u("CREATE TABLE IF NOT EXISTS `multi_process_sp` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
                _db.u("CREATE TABLE IF NOT EXISTS `purchase_order` (`purchaseOrderId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `orderId` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `signature` TEXT NOT NULL, `originJson` TEXT NOT NULL, PRIMARY KEY(`purchaseOrderId`))")
                _db.u("CREATE TABLE IF NOT EXISTS `bypass_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `sort` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, `multipathTunnelingName` TEXT, `vpnRules` TEXT, `icon` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
                // This is the only table with an INTEGER PRIMARY KEY AUTOINCREMENT key, so its id
                // column is nullable in the check below. SQLite assigns the id when a row is
                // inserted with a null id.
                _db.u("CREATE TABLE IF NOT EXISTS `vpn_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `apps` TEXT)")
                _db.u("CREATE TABLE IF NOT EXISTS `marquee_display_record` (`id` TEXT NOT NULL, `displayTimes` INTEGER NOT NULL, `displayDayTimestamp` INTEGER NOT NULL, `displayTimesEveryDay` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                _db.u("CREATE TABLE IF NOT EXISTS `app_mode_app_info` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `displayIndex` INTEGER NOT NULL, `packageNameRegex` TEXT NOT NULL, `icon` TEXT NOT NULL, `rules` TEXT NOT NULL, `cdnRules` TEXT NOT NULL, `limitedFree` INTEGER NOT NULL, `limitedFreeTip` TEXT, `limitedFreePriority` INTEGER NOT NULL, `online` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `recommendPriority` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                _db.u("CREATE TABLE IF NOT EXISTS `app_mode_proxy_collection` (`id` TEXT NOT NULL, `collections` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // This table has the same column list and composite key as proxy_tunneling_info. A
                // column change to one does not reach the other, and each has its own check in b.
                _db.u("CREATE TABLE IF NOT EXISTS `selected_app_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `proxyLine` TEXT, `sort` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, `multipathTunnelingName` TEXT, `vpnRules` TEXT, `cdnRules` TEXT, `icon` TEXT, `limitedFree` INTEGER NOT NULL, `limitedFreePriority` INTEGER NOT NULL, `displayIndex` INTEGER NOT NULL, `isWebsiteApp` INTEGER NOT NULL, `websiteUrl` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
                // The key is the pair (tunnelingId, lineId), so one line id can be recorded once
                // under each tunneling id.
                _db.u("CREATE TABLE IF NOT EXISTS `recent_locations_info` (`tunnelingId` TEXT NOT NULL, `lineId` TEXT NOT NULL, `addTime` INTEGER NOT NULL, PRIMARY KEY(`tunnelingId`, `lineId`))")
                // This table holds the schema identity hash, used to tell whether the file on disk
                // was built from the same schema as this code.
                _db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed row id keeps one identity row, and INSERT OR REPLACE overwrites it on
                // each create. The hash must match the one the schema check expects, so change it
                // only together with the table definitions above.
                _db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b013b0ef892e0ee1c959434bedefddaf')")
            }

            // Compares each expected table with the one found in the database.
            override fun b(_db: O0.a_2): H0.l_2.b_2 {
                // Each entry gives the column name, declared type, not-null flag, position in the
                // primary key (0 when not part of it), default value and a trailing constant. For
                // example, tunnelingName and tunnelingType below carry positions 1 and 2, matching
                // PRIMARY KEY(`tunnelingName`, `tunnelingType`).
                val _columnsProxyCollection: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(3)
                _columnsProxyCollection.put("name", J0.b_2.a_2("name", "TEXT", true, 1, null, 1))
                _columnsProxyCollection.put("lines", J0.b_2.a_2("lines", "TEXT", true, 0, null, 1))
                _columnsProxyCollection.put("isSelected", J0.b_2.a_2("isSelected", "INTEGER", true, 0, null, 1))
                val _foreignKeysProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                // Foreign key and index sets are empty for every table, so the CREATE statements
                // in a must declare no foreign keys or indices, or this comparison fails.
                val _infoProxyCollection: J0.b_2 = J0.b_2("proxy_collection", _columnsProxyCollection, _foreignKeysProxyCollection, _indicesProxyCollection)
                // This reads the table as it exists in the opened file. The result is nullable,
                // and when the table is missing the equality check below fails.
                val _existingProxyCollection: J0.b_2? = J0.b_2.a(_db, "proxy_collection")
                // A mismatch stops the check at the first differing table and returns false with a
                // message listing the expected and found layouts. Tables after it are not
                // examined.
                if (!_infoProxyCollection.equals(_existingProxyCollection)) {
                    return H0.l_2.b_2(false, "proxy_collection(com.jalvevio.model.ProxyCollection).\n Expected:\n" + _infoProxyCollection + "\n" + " Found:\n" + _existingProxyCollection)
                }
                // The map is sized to the column count of the table, 11 here. Keep the size hint
                // and the put calls in step with the CREATE statement in a.
                val _columnsMultipathTunneling: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(11)
                _columnsMultipathTunneling.put("id", J0.b_2.a_2("id", "TEXT", true, 1, null, 1))
                _columnsMultipathTunneling.put("name", J0.b_2.a_2("name", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("displayIndex", J0.b_2.a_2("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsMultipathTunneling.put("collections", J0.b_2.a_2("collections", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("packageNameRegex", J0.b_2.a_2("packageNameRegex", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("icon", J0.b_2.a_2("icon", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("rules", J0.b_2.a_2("rules", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("cdnRules", J0.b_2.a_2("cdnRules", "TEXT", true, 0, null, 1))
                _columnsMultipathTunneling.put("limitedFree", J0.b_2.a_2("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsMultipathTunneling.put("limitedFreeTip", J0.b_2.a_2("limitedFreeTip", "TEXT", false, 0, null, 1))
                _columnsMultipathTunneling.put("limitedFreePriority", J0.b_2.a_2("limitedFreePriority", "INTEGER", true, 0, null, 1))
                val _foreignKeysMultipathTunneling: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesMultipathTunneling: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoMultipathTunneling: J0.b_2 = J0.b_2("multipath_tunneling", _columnsMultipathTunneling, _foreignKeysMultipathTunneling, _indicesMultipathTunneling)
                val _existingMultipathTunneling: J0.b_2? = J0.b_2.a(_db, "multipath_tunneling")
                if (!_infoMultipathTunneling.equals(_existingMultipathTunneling)) {
                    return H0.l_2.b_2(false, "multipath_tunneling(com.jalvevio.model.MultipathTunneling).\n Expected:\n" + _infoMultipathTunneling + "\n" + " Found:\n" + _existingMultipathTunneling)
                }
                val _columnsProxyTunnelingInfo: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(16)
                _columnsProxyTunnelingInfo.put("tunnelingName", J0.b_2.a_2("tunnelingName", "TEXT", true, 1, null, 1))
                _columnsProxyTunnelingInfo.put("tunnelingType", J0.b_2.a_2("tunnelingType", "INTEGER", true, 2, null, 1))
                // The not-null flags must mirror the CREATE statement column by column. For
                // example, appInfo is declared TEXT without NOT NULL, so its flag is false.
                _columnsProxyTunnelingInfo.put("appInfo", J0.b_2.a_2("appInfo", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("proxyLine", J0.b_2.a_2("proxyLine", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("sort", J0.b_2.a_2("sort", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("addedTime", J0.b_2.a_2("addedTime", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("multipathTunnelingId", J0.b_2.a_2("multipathTunnelingId", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("multipathTunnelingName", J0.b_2.a_2("multipathTunnelingName", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("vpnRules", J0.b_2.a_2("vpnRules", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("cdnRules", J0.b_2.a_2("cdnRules", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("icon", J0.b_2.a_2("icon", "TEXT", false, 0, null, 1))
                _columnsProxyTunnelingInfo.put("limitedFree", J0.b_2.a_2("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("limitedFreePriority", J0.b_2.a_2("limitedFreePriority", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("displayIndex", J0.b_2.a_2("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("isWebsiteApp", J0.b_2.a_2("isWebsiteApp", "INTEGER", true, 0, null, 1))
                _columnsProxyTunnelingInfo.put("websiteUrl", J0.b_2.a_2("websiteUrl", "TEXT", false, 0, null, 1))
                val _foreignKeysProxyTunnelingInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesProxyTunnelingInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoProxyTunnelingInfo: J0.b_2 = J0.b_2("proxy_tunneling_info", _columnsProxyTunnelingInfo, _foreignKeysProxyTunnelingInfo, _indicesProxyTunnelingInfo)
                val _existingProxyTunnelingInfo: J0.b_2? = J0.b_2.a(_db, "proxy_tunneling_info")
                if (!_infoProxyTunnelingInfo.equals(_existingProxyTunnelingInfo)) {
                    return H0.l_2.b_2(false, "proxy_tunneling_info(com.jalvevio.model.ProxyTunnelingInfo).\n Expected:\n" + _infoProxyTunnelingInfo + "\n" + " Found:\n" + _existingProxyTunnelingInfo)
                }
                val _columnsMultiProcessSp: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(2)
                _columnsMultiProcessSp.put("key", J0.b_2.a_2("key", "TEXT", true, 1, null, 1))
                _columnsMultiProcessSp.put("value", J0.b_2.a_2("value", "TEXT", true, 0, null, 1))
                val _foreignKeysMultiProcessSp: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesMultiProcessSp: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoMultiProcessSp: J0.b_2 = J0.b_2("multi_process_sp", _columnsMultiProcessSp, _foreignKeysMultiProcessSp, _indicesMultiProcessSp)
                val _existingMultiProcessSp: J0.b_2? = J0.b_2.a(_db, "multi_process_sp")
                if (!_infoMultiProcessSp.equals(_existingMultiProcessSp)) {
                    return H0.l_2.b_2(false, "multi_process_sp(com.jalvevio.model.MultiProcessSP).\n Expected:\n" + _infoMultiProcessSp + "\n" + " Found:\n" + _existingMultiProcessSp)
                }
                val _columnsPurchaseOrder: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(6)
                _columnsPurchaseOrder.put("purchaseOrderId", J0.b_2.a_2("purchaseOrderId", "TEXT", true, 1, null, 1))
                _columnsPurchaseOrder.put("uuid", J0.b_2.a_2("uuid", "TEXT", true, 0, null, 1))
                _columnsPurchaseOrder.put("orderId", J0.b_2.a_2("orderId", "TEXT", true, 0, null, 1))
                _columnsPurchaseOrder.put("purchaseTime", J0.b_2.a_2("purchaseTime", "INTEGER", true, 0, null, 1))
                _columnsPurchaseOrder.put("signature", J0.b_2.a_2("signature", "TEXT", true, 0, null, 1))
                _columnsPurchaseOrder.put("originJson", J0.b_2.a_2("originJson", "TEXT", true, 0, null, 1))
                val _foreignKeysPurchaseOrder: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesPurchaseOrder: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoPurchaseOrder: J0.b_2 = J0.b_2("purchase_order", _columnsPurchaseOrder, _foreignKeysPurchaseOrder, _indicesPurchaseOrder)
                val _existingPurchaseOrder: J0.b_2? = J0.b_2.a(_db, "purchase_order")
                if (!_infoPurchaseOrder.equals(_existingPurchaseOrder)) {
                    return H0.l_2.b_2(false, "purchase_order(com.jalvevio.model.PurchaseOrder).\n Expected:\n" + _infoPurchaseOrder + "\n" + " Found:\n" + _existingPurchaseOrder)
                }
                val _columnsBypassInfo: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(10)
                _columnsBypassInfo.put("tunnelingName", J0.b_2.a_2("tunnelingName", "TEXT", true, 1, null, 1))
                _columnsBypassInfo.put("tunnelingType", J0.b_2.a_2("tunnelingType", "INTEGER", true, 2, null, 1))
                _columnsBypassInfo.put("appInfo", J0.b_2.a_2("appInfo", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("sort", J0.b_2.a_2("sort", "INTEGER", true, 0, null, 1))
                _columnsBypassInfo.put("isSelected", J0.b_2.a_2("isSelected", "INTEGER", true, 0, null, 1))
                _columnsBypassInfo.put("addedTime", J0.b_2.a_2("addedTime", "INTEGER", true, 0, null, 1))
                _columnsBypassInfo.put("multipathTunnelingId", J0.b_2.a_2("multipathTunnelingId", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("multipathTunnelingName", J0.b_2.a_2("multipathTunnelingName", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("vpnRules", J0.b_2.a_2("vpnRules", "TEXT", false, 0, null, 1))
                _columnsBypassInfo.put("icon", J0.b_2.a_2("icon", "TEXT", false, 0, null, 1))
                val _foreignKeysBypassInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesBypassInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoBypassInfo: J0.b_2 = J0.b_2("bypass_info", _columnsBypassInfo, _foreignKeysBypassInfo, _indicesBypassInfo)
                val _existingBypassInfo: J0.b_2? = J0.b_2.a(_db, "bypass_info")
                if (!_infoBypassInfo.equals(_existingBypassInfo)) {
                    return H0.l_2.b_2(false, "bypass_info(com.jalvevio.model.BypassInfo).\n Expected:\n" + _infoBypassInfo + "\n" + " Found:\n" + _existingBypassInfo)
                }
                val _columnsVpnHistory: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(5)
                // The not-null flag is false here even though the column is the key, because the
                // CREATE statement declares it INTEGER PRIMARY KEY without NOT NULL.
                _columnsVpnHistory.put("id", J0.b_2.a_2("id", "INTEGER", false, 1, null, 1))
                _columnsVpnHistory.put("type", J0.b_2.a_2("type", "INTEGER", true, 0, null, 1))
                _columnsVpnHistory.put("startTime", J0.b_2.a_2("startTime", "INTEGER", true, 0, null, 1))
                _columnsVpnHistory.put("endTime", J0.b_2.a_2("endTime", "INTEGER", true, 0, null, 1))
                _columnsVpnHistory.put("apps", J0.b_2.a_2("apps", "TEXT", false, 0, null, 1))
                val _foreignKeysVpnHistory: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesVpnHistory: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoVpnHistory: J0.b_2 = J0.b_2("vpn_history", _columnsVpnHistory, _foreignKeysVpnHistory, _indicesVpnHistory)
                val _existingVpnHistory: J0.b_2? = J0.b_2.a(_db, "vpn_history")
                if (!_infoVpnHistory.equals(_existingVpnHistory)) {
                    return H0.l_2.b_2(false, "vpn_history(com.jalvevio.model.VpnHistoryInfo).\n Expected:\n" + _infoVpnHistory + "\n" + " Found:\n" + _existingVpnHistory)
                }
                val _columnsMarqueeDisplayRecord: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(4)
                _columnsMarqueeDisplayRecord.put("id", J0.b_2.a_2("id", "TEXT", true, 1, null, 1))
                _columnsMarqueeDisplayRecord.put("displayTimes", J0.b_2.a_2("displayTimes", "INTEGER", true, 0, null, 1))
                _columnsMarqueeDisplayRecord.put("displayDayTimestamp", J0.b_2.a_2("displayDayTimestamp", "INTEGER", true, 0, null, 1))
                _columnsMarqueeDisplayRecord.put("displayTimesEveryDay", J0.b_2.a_2("displayTimesEveryDay", "INTEGER", true, 0, null, 1))
                val _foreignKeysMarqueeDisplayRecord: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesMarqueeDisplayRecord: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoMarqueeDisplayRecord: J0.b_2 = J0.b_2("marquee_display_record", _columnsMarqueeDisplayRecord, _foreignKeysMarqueeDisplayRecord, _indicesMarqueeDisplayRecord)
                val _existingMarqueeDisplayRecord: J0.b_2? = J0.b_2.a(_db, "marquee_display_record")
                if (!_infoMarqueeDisplayRecord.equals(_existingMarqueeDisplayRecord)) {
                    return H0.l_2.b_2(false, "marquee_display_record(com.jalvevio.model.MarqueeDisplayRecord).\n Expected:\n" + _infoMarqueeDisplayRecord + "\n" + " Found:\n" + _existingMarqueeDisplayRecord)
                }
                val _columnsAppModeAppInfo: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(13)
                _columnsAppModeAppInfo.put("id", J0.b_2.a_2("id", "TEXT", true, 1, null, 1))
                _columnsAppModeAppInfo.put("name", J0.b_2.a_2("name", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("displayIndex", J0.b_2.a_2("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("packageNameRegex", J0.b_2.a_2("packageNameRegex", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("icon", J0.b_2.a_2("icon", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("rules", J0.b_2.a_2("rules", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("cdnRules", J0.b_2.a_2("cdnRules", "TEXT", true, 0, null, 1))
                _columnsAppModeAppInfo.put("limitedFree", J0.b_2.a_2("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("limitedFreeTip", J0.b_2.a_2("limitedFreeTip", "TEXT", false, 0, null, 1))
                _columnsAppModeAppInfo.put("limitedFreePriority", J0.b_2.a_2("limitedFreePriority", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("online", J0.b_2.a_2("online", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("timestamp", J0.b_2.a_2("timestamp", "INTEGER", true, 0, null, 1))
                _columnsAppModeAppInfo.put("recommendPriority", J0.b_2.a_2("recommendPriority", "INTEGER", true, 0, null, 1))
                val _foreignKeysAppModeAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesAppModeAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoAppModeAppInfo: J0.b_2 = J0.b_2("app_mode_app_info", _columnsAppModeAppInfo, _foreignKeysAppModeAppInfo, _indicesAppModeAppInfo)
                val _existingAppModeAppInfo: J0.b_2? = J0.b_2.a(_db, "app_mode_app_info")
                if (!_infoAppModeAppInfo.equals(_existingAppModeAppInfo)) {
                    return H0.l_2.b_2(false, "app_mode_app_info(com.jalvevio.model.AppModeAppInfo).\n Expected:\n" + _infoAppModeAppInfo + "\n" + " Found:\n" + _existingAppModeAppInfo)
                }
                val _columnsAppModeProxyCollection: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(2)
                _columnsAppModeProxyCollection.put("id", J0.b_2.a_2("id", "TEXT", true, 1, null, 1))
                _columnsAppModeProxyCollection.put("collections", J0.b_2.a_2("collections", "TEXT", true, 0, null, 1))
                val _foreignKeysAppModeProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesAppModeProxyCollection: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoAppModeProxyCollection: J0.b_2 = J0.b_2("app_mode_proxy_collection", _columnsAppModeProxyCollection, _foreignKeysAppModeProxyCollection, _indicesAppModeProxyCollection)
                val _existingAppModeProxyCollection: J0.b_2? = J0.b_2.a(_db, "app_mode_proxy_collection")
                if (!_infoAppModeProxyCollection.equals(_existingAppModeProxyCollection)) {
                    return H0.l_2.b_2(false, "app_mode_proxy_collection(com.jalvevio.model.AppModeProxyCollection).\n Expected:\n" + _infoAppModeProxyCollection + "\n" + " Found:\n" + _existingAppModeProxyCollection)
                }
                val _columnsSelectedAppInfo: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(16)
                _columnsSelectedAppInfo.put("tunnelingName", J0.b_2.a_2("tunnelingName", "TEXT", true, 1, null, 1))
                _columnsSelectedAppInfo.put("tunnelingType", J0.b_2.a_2("tunnelingType", "INTEGER", true, 2, null, 1))
                _columnsSelectedAppInfo.put("appInfo", J0.b_2.a_2("appInfo", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("proxyLine", J0.b_2.a_2("proxyLine", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("sort", J0.b_2.a_2("sort", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("addedTime", J0.b_2.a_2("addedTime", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("multipathTunnelingId", J0.b_2.a_2("multipathTunnelingId", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("multipathTunnelingName", J0.b_2.a_2("multipathTunnelingName", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("vpnRules", J0.b_2.a_2("vpnRules", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("cdnRules", J0.b_2.a_2("cdnRules", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("icon", J0.b_2.a_2("icon", "TEXT", false, 0, null, 1))
                _columnsSelectedAppInfo.put("limitedFree", J0.b_2.a_2("limitedFree", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("limitedFreePriority", J0.b_2.a_2("limitedFreePriority", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("displayIndex", J0.b_2.a_2("displayIndex", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("isWebsiteApp", J0.b_2.a_2("isWebsiteApp", "INTEGER", true, 0, null, 1))
                _columnsSelectedAppInfo.put("websiteUrl", J0.b_2.a_2("websiteUrl", "TEXT", false, 0, null, 1))
                val _foreignKeysSelectedAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesSelectedAppInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoSelectedAppInfo: J0.b_2 = J0.b_2("selected_app_info", _columnsSelectedAppInfo, _foreignKeysSelectedAppInfo, _indicesSelectedAppInfo)
                val _existingSelectedAppInfo: J0.b_2? = J0.b_2.a(_db, "selected_app_info")
                if (!_infoSelectedAppInfo.equals(_existingSelectedAppInfo)) {
                    return H0.l_2.b_2(false, "selected_app_info(com.jalvevio.model.SelectedAppInfo).\n Expected:\n" + _infoSelectedAppInfo + "\n" + " Found:\n" + _existingSelectedAppInfo)
                }
                val _columnsRecentLocationsInfo: HashMap<String, J0.b_2.a_2> = HashMap<String, J0.b_2.a_2>(3)
                // Both key columns are TEXT NOT NULL with key positions 1 and 2, in the same order
                // as the PRIMARY KEY clause.
                _columnsRecentLocationsInfo.put("tunnelingId", J0.b_2.a_2("tunnelingId", "TEXT", true, 1, null, 1))
                _columnsRecentLocationsInfo.put("lineId", J0.b_2.a_2("lineId", "TEXT", true, 2, null, 1))
                _columnsRecentLocationsInfo.put("addTime", J0.b_2.a_2("addTime", "INTEGER", true, 0, null, 1))
                val _foreignKeysRecentLocationsInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _indicesRecentLocationsInfo: HashSet<Nothing> = HashSet<Nothing>(0)
                val _infoRecentLocationsInfo: J0.b_2 = J0.b_2("recent_locations_info", _columnsRecentLocationsInfo, _foreignKeysRecentLocationsInfo, _indicesRecentLocationsInfo)
                val _existingRecentLocationsInfo: J0.b_2? = J0.b_2.a(_db, "recent_locations_info")
                if (!_infoRecentLocationsInfo.equals(_existingRecentLocationsInfo)) {
                    return H0.l_2.b_2(false, "recent_locations_info(com.jalvevio.model.RecentLocationsInfo).\n Expected:\n" + _infoRecentLocationsInfo + "\n" + " Found:\n" + _existingRecentLocationsInfo)
                }
                // Success is reported only after all twelve tables have matched.
                return H0.l_2.b_2(true, null)
            }
        })
        // The context comes from the configuration and is handed to the open helper, which locates
        // the file by the name given next.
        val context = config.a
        // The file name is fixed. Changing it makes the app open a new, empty database instead of
        // the existing one.
        val _sqliteOpenHelper = O0.b_2(context, "safeshell_database", _openCallback)
        // The helper is returned wrapped by the Sentry SQLite wrapper rather than returned
        // directly.
        return d_2(_sqliteOpenHelper)
    }

    /**
     * This returns an empty list, so no automatic migrations are supplied here.
     */
    override fun f(): List<I0.b_2> {
        return Arrays.asList(*arrayOf<I0.b_2>())
    }

    /**
     * This returns an empty set, so no automatic migration specs are registered.
     */
    override fun g(): Set<Class<out I0.a_2>> {
        return HashSet<Class<out I0.a_2>>()
    }

    /**
     * Every DAO interface maps to the same shared empty list, so none of them declares type
     * converters. Any DAO added below needs its own entry here.
     */
    override fun h(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        val _emptyList: List<Class<*>> = Collections.emptyList()
        _typeConvertersMap.put(ProxyCollectionDao::class.java, _emptyList)
        _typeConvertersMap.put(MultipathTunnelingDao::class.java, _emptyList)
        _typeConvertersMap.put(ProxyTunnelingInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(MultiProcessSpDao::class.java, _emptyList)
        _typeConvertersMap.put(PurchaseOrderDao::class.java, _emptyList)
        _typeConvertersMap.put(BypassInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(VpnHistoryDao::class.java, _emptyList)
        _typeConvertersMap.put(MarqueeDisplayRecordDao::class.java, _emptyList)
        _typeConvertersMap.put(AppModeAppInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(AppModeProxyCollectionDao::class.java, _emptyList)
        _typeConvertersMap.put(SelectedAppInfoDao::class.java, _emptyList)
        _typeConvertersMap.put(RecentLocationsInfoDao::class.java, _emptyList)
        return _typeConvertersMap
    }

    /**
     * Each DAO getter uses double-checked locking. The volatile field is read first without the
     * lock, and the instance is built only under the lock, so concurrent callers always receive
     * one shared instance per database.
     */
    override fun bypassInfoDao(): BypassInfoDao {
        // This is the fast path, which returns without locking once the instance exists.
        bypassInfoDaoImpl?.let { return it }
        synchronized(this) {
            // The field is checked again inside the lock, because another thread may have created
            // the instance between the first read and acquiring the lock.
            if (bypassInfoDaoImpl == null) {
                bypassInfoDaoImpl = BypassInfoDaoImpl(this)
            }
            // The !! cannot fail here, because the field was set just above while the lock was
            // held.
            return bypassInfoDaoImpl!!
        }
    }

    /**
     * This getter and proxyCollectionDao both build MultiTableDaoImpl but keep separate fields and
     * pass different selectors, 1 and 2. Sharing one field would hand the wrong instance to one of
     * the two interfaces.
     */
    override fun appModeAppInfoDao(): AppModeAppInfoDao {
        appModeAppInfoDaoImpl?.let { return it }
        synchronized(this) {
            if (appModeAppInfoDaoImpl == null) {
                // the second argument selects which DAO this instance serves
                appModeAppInfoDaoImpl = MultiTableDaoImpl(this, 1)
            }
            return appModeAppInfoDaoImpl!!
        }
    }

    /**
     * Same locking pattern, with a single instance.
     */
    override fun appModeProxyCollectionDao(): AppModeProxyCollectionDao {
        appModeProxyCollectionDaoImpl?.let { return it }
        synchronized(this) {
            if (appModeProxyCollectionDaoImpl == null) {
                appModeProxyCollectionDaoImpl = AppModeProxyCollectionDaoImpl(this)
            }
            return appModeProxyCollectionDaoImpl!!
        }
    }

    /**
     * Unlike the other DAOs, this one is built with a no-argument constructor and then wired up
     * through its properties. The instance is published only after the database and insert adapter
     * are set, so other threads never see it half-configured.
     */
    override fun recentLocationsInfoDao(): RecentLocationsInfoDao {
        recentLocationsDaoImpl?.let { return it }
        synchronized(this) {
            if (recentLocationsDaoImpl == null) {
                // The assignments must run before publication to recentLocationsDaoImpl, because
                // the unlocked fast path may return the instance at once.
                val dao = RecentLocationsInfoDaoImpl()
                dao.database = this
                dao.insertAdapter = RecentLocationsInfoInsertAdapter(this)
                // these flags are created but never kept
                AtomicBoolean(false)
                AtomicBoolean(false)
                // The field is assigned last, after every property of dao has been set.
                recentLocationsDaoImpl = dao
            }
            return recentLocationsDaoImpl!!
        }
    }

    /**
     * Same locking pattern as above, with one instance per database.
     */
    override fun selectedAppInfoDao(): SelectedAppInfoDao {
        selectedAppInfoDaoImpl?.let { return it }
        synchronized(this) {
            if (selectedAppInfoDaoImpl == null) {
                selectedAppInfoDaoImpl = SelectedAppInfoDaoImpl(this)
            }
            return selectedAppInfoDaoImpl!!
        }
    }

    /**
     * Same locking pattern, with a single instance.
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
     * Same locking pattern, with a single instance.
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

    override fun proxyCollectionDao(): ProxyCollectionDao {
        proxyCollectionDaoImpl?.let { return it }
        synchronized(this) {
            if (proxyCollectionDaoImpl == null) {
                // The selector 2 must stay distinct from the 1 used in appModeAppInfoDao.
                proxyCollectionDaoImpl = MultiTableDaoImpl(this, 2)
            }
            return proxyCollectionDaoImpl!!
        }
    }

    /**
     * The field is named proxyTunnelingDaoImpl rather than following the getter name, so it is
     * easy to miss when searching by name.
     */
    override fun proxyTunnelingInfoDao(): ProxyTunnelingInfoDao {
        proxyTunnelingDaoImpl?.let { return it }
        synchronized(this) {
            if (proxyTunnelingDaoImpl == null) {
                proxyTunnelingDaoImpl = ProxyTunnelingInfoDaoImpl(this)
            }
            return proxyTunnelingDaoImpl!!
        }
    }

    /**
     * Same locking pattern, with a single instance.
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
     * Same locking pattern, with a single instance.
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
