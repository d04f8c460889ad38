/*
 * Defines the app's Room database: ten entity tables, the DAO accessors Room implements, one
 * process-wide instance, and a chain of schema migrations that brings an installed database at any
 * version from 1 up to 16. The first read of instance builds the database. Room then compares the
 * stored version with 16 and runs each step on the path in ascending order before any DAO is used.
 * Every step issues raw SQL only, so the tables it leaves must match what Room expects from the
 * entity classes, which Room checks after migrating.
 */
package com.jalvevio.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jalvevio.core.GVApplication
import app.database.dao.AppModeAppInfoDao
import app.database.dao.BypassInfoDao
import app.database.dao.MarqueeDisplayRecordDao
import app.database.dao.MultiProcessSpDao
import app.database.dao.ProxyCollectionDao
import app.database.dao.ProxyCollectionListDao
import app.database.dao.ProxyTunnelingInfoDao
import app.database.dao.PurchaseOrderDao
import app.database.dao.RecentLocationsDao
import app.database.dao.SelectedAppDao
import app.database.dao.VpnHistoryDao
import app.model.MarqueeDisplayRecord
import app.model.MultiProcessSp
import app.model.PurchaseRecord
import app.model.VpnHistoryInfo
import com.jalvevio.model.AppModeAppInfo
import com.jalvevio.model.BypassInfo
import com.jalvevio.model.MultipathTunneling
import com.jalvevio.model.ProxyTunnelingInfo
import com.jalvevio.model.RecentLocationsInfo
import com.jalvevio.model.SelectedAppInfo

/**
 * version must equal the end of the last registered step. A device at 15 runs MIGRATION_15_16
 * alone, while one at 12 runs 12→13, 13→14, 14→15 and 15→16 in turn. Raising the number without
 * registering a matching step makes opening fail for upgrading users, since no destructive
 * fallback is configured.
 */
@Database(
    entities = [BypassInfo::class, ProxyTunnelingInfo::class, AppModeAppInfo::class, SelectedAppInfo::class, MultiProcessSp::class, MultipathTunneling::class, PurchaseRecord::class, MarqueeDisplayRecord::class, VpnHistoryInfo::class, RecentLocationsInfo::class],
    version = 16,
    autoMigrations = [],
)
/**
 * 注意：建议dao返回Flow，这样就不需要自己手动去更新了
 */
abstract class AppDatabase: RoomDatabase() {
    abstract fun marqueeDisplayRecordDao(): MarqueeDisplayRecordDao
    abstract fun appModeAppInfoDao(): AppModeAppInfoDao
    abstract fun bypassInfoDao(): BypassInfoDao
    abstract fun recentLocationsDao(): RecentLocationsDao
    abstract fun selectedAppInfoDao(): SelectedAppDao
    abstract fun multiProcessSpDao(): MultiProcessSpDao
    abstract fun proxyCollectionDao(): ProxyCollectionDao
    abstract fun multipathTunnelingDao(): ProxyCollectionListDao
    abstract fun proxyTunnelingDao(): ProxyTunnelingInfoDao
    abstract fun purchaseOrderDao(): PurchaseOrderDao
    abstract fun vpnHistoryDao(): VpnHistoryDao

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so threads racing on first access still get
         * one database object. The lambda reads the MIGRATION_* values declared below it. That
         * works because it runs only after the companion has finished initializing; an eager
         * initializer here would see those fields still null.
         */
        private val instanceLazy = lazy {
            // The file name identifies the stored database, and a different name would open a
            // separate, empty file. allowMainThreadQueries turns off Room's check that otherwise
            // throws when a query runs on the main thread.
            Room.databaseBuilder(
                GVApplication.context,
                AppDatabase::class.java,
                "safe_shell_database"
            )
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                    MIGRATION_12_13,
                    MIGRATION_13_14,
                    MIGRATION_14_15,
                    MIGRATION_15_16,
                )
                .allowMainThreadQueries()
                .build()
        }
        /**
         * The database is built on the first access, not when the class loads, because
         * GVApplication.context must already be set.
         */
        val instance get() = instanceLazy.value
        /**
         * Room chooses steps by their start and end versions, not by the order in which
         * addMigrations lists them.
         */
        val MIGRATION_1_2 = Migration1To2()
        val MIGRATION_2_3 = Migration2To3()
        val MIGRATION_3_4 = Migration3To4()
        val MIGRATION_4_5 = Migration4To5()
        val MIGRATION_5_6 = Migration5To6()
        val MIGRATION_6_7 = Migration6To7()
        val MIGRATION_7_8 = Migration7To8()
        val MIGRATION_8_9 = Migration8To9()
        val MIGRATION_9_10 = Migration9To10()
        val MIGRATION_10_11 = Migration10To11()
        val MIGRATION_11_12 = Migration11To12()
        val MIGRATION_12_13 = Migration12To13()
        val MIGRATION_13_14 = Migration13To14()
        val MIGRATION_14_15 = Migration14To15()
        val MIGRATION_15_16 = Migration15To16()
    }

    class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rows in proxy_app_info are discarded, not copied. The composite key lets one
            // tunnelingName appear once per tunnelingType.
            database.execSQL("DROP TABLE IF EXISTS `proxy_app_info`")
            database.execSQL("CREATE TABLE IF NOT EXISTS `proxy_tunneling_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `proxyLine` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
        }
    }

    class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `multi_process_sp` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
        }
    }

    /**
     * 3->4: the step the chain lacked. Later steps expect proxy_collection and the addedTime
     * column of proxy_tunneling_info, which no other step creates.
     */
    class Migration3To4 : Migration(3, 4) {
        /**
         * addedTime needs DEFAULT 0 because SQLite refuses to add a NOT NULL column without a
         * non-null default; existing rows read 0.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `proxy_collection` (`name` TEXT NOT NULL, `lines` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`name`))")
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `addedTime` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * 4->5
     */
    class Migration4To5 : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Dropping first means the CREATE always runs, so the table ends with exactly this
            // layout and no old rows, whatever shape it had before.
            database.execSQL("DROP TABLE IF EXISTS `multipath_tunneling`")
            database.execSQL("CREATE TABLE IF NOT EXISTS `multipath_tunneling` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `collections` TEXT NOT NULL, `packageNameRegex` TEXT NOT NULL, PRIMARY KEY(`id`))")

            // Nullable and without a default, so existing proxy_tunneling_info rows get NULL.
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN multipathTunnelingId TEXT")
        }
    }

    /**
     * 5->6
     */
    class Migration5To6 : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Only purchaseOrderId is constrained; orderId and uuid may repeat.
            database.execSQL("CREATE TABLE IF NOT EXISTS `purchase_order` (`purchaseOrderId` TEXT NOT NULL, `uuid` TEXT NOT NULL, `orderId` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `signature` TEXT NOT NULL, `originJson` TEXT NOT NULL, PRIMARY KEY(`purchaseOrderId`))")
        }
    }

    /**
     * 6->7
     */
    class Migration6To7 : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // bypass_info carries the proxy_tunneling_info columns present at version 6 except
            // proxyLine, plus isSelected. Steps 7→8 and 8→9 add the same columns to both tables.
            database.execSQL("CREATE TABLE IF NOT EXISTS `bypass_info` (`tunnelingName` TEXT NOT NULL, `tunnelingType` INTEGER NOT NULL, `appInfo` TEXT, `sort` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `multipathTunnelingId` TEXT, PRIMARY KEY(`tunnelingName`, `tunnelingType`))")
        }
    }

    class Migration7To8 : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // On multipath_tunneling the new text columns are NOT NULL, so existing rows take the
            // DEFAULT. The same names are nullable on the other two tables, where existing rows
            // get NULL.
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `rules` TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `icon` TEXT NOT NULL DEFAULT ''")

            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `vpnRules` TEXT")
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `icon` TEXT")

            database.execSQL("ALTER TABLE `bypass_info` ADD COLUMN `vpnRules` TEXT")
            database.execSQL("ALTER TABLE `bypass_info` ADD COLUMN `icon` TEXT")
        }
    }

    class Migration8To9 : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `multipathTunnelingName` TEXT")

            database.execSQL("ALTER TABLE `bypass_info` ADD COLUMN `multipathTunnelingName` TEXT")
        }
    }

    /**
     * 9->10
     */
    class Migration9To10 : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // An existing multipath_tunneling row comes out with limitedFree 0,
            // limitedFreePriority 0, cdnRules at its default and displayIndex -1. limitedFreeTip
            // starts as NULL.
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `limitedFree` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `limitedFreeTip` TEXT")
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `limitedFreePriority` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `cdnRules` TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE `multipath_tunneling` ADD COLUMN `displayIndex` INTEGER NOT NULL DEFAULT -1")

            // proxy_tunneling_info gets the same fields except limitedFreeTip, and here cdnRules
            // is nullable.
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `limitedFree` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `cdnRules` TEXT")
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `limitedFreePriority` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `displayIndex` INTEGER NOT NULL DEFAULT -1")
        }
    }

    /**
     * 10->11
     */
    class Migration10To11 : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // INTEGER PRIMARY KEY AUTOINCREMENT makes id the rowid. Inserting NULL lets SQLite
            // assign the next number, and a number freed by a delete is never handed out again.
            database.execSQL("CREATE TABLE IF NOT EXISTS `vpn_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL DEFAULT 0, `startTime` INTEGER NOT NULL DEFAULT 0, `endTime` INTEGER NOT NULL DEFAULT 0, `apps` TEXT )")
        }
    }

    /**
     * 11->12
     */
    class Migration11To12 : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // All three counters default to 0, so a row inserted with only an id starts at zero
            // displays.
            database.execSQL("CREATE TABLE IF NOT EXISTS `marquee_display_record` " +
                "(`id` TEXT NOT NULL PRIMARY KEY, " +
                "`displayTimes` INTEGER NOT NULL DEFAULT 0, " +
                "`displayDayTimestamp` INTEGER NOT NULL DEFAULT 0, " +
                "`displayTimesEveryDay` INTEGER NOT NULL DEFAULT 0)")
        }
    }

    /**
     * 12->13
     * 新建app_mode_app_info、app_mode_proxy_collection、selected_app_info表
     */
    class Migration12To13 : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The new tables start empty. app_mode_app_info repeats the multipath_tunneling
            // columns except collections and adds online, which defaults to 1, and timestamp, but
            // no rows are copied into it.
            database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `app_mode_app_info` (
                        `id` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `packageNameRegex` TEXT NOT NULL,
                        `rules` TEXT NOT NULL,
                        `icon` TEXT NOT NULL,
                        `limitedFree` INTEGER NOT NULL,
                        `limitedFreeTip` TEXT,
                        `limitedFreePriority` INTEGER NOT NULL,
                        `cdnRules` TEXT NOT NULL,
                        `displayIndex` INTEGER NOT NULL,
                        `online` INTEGER NOT NULL DEFAULT 1,
                        `timestamp` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`id`)
                    );
                """)

            database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `app_mode_proxy_collection` (
                        `id` TEXT NOT NULL, 
                        `collections` TEXT NOT NULL, 
                        PRIMARY KEY(`id`)
                    );
                """)

            // selected_app_info reproduces proxy_tunneling_info column for column as it stands at
            // version 12, composite key included. Step 15→16 extends both tables together.
            database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `selected_app_info` (
                        `tunnelingName` TEXT NOT NULL, 
                        `tunnelingType` INTEGER NOT NULL, 
                        `appInfo` TEXT, 
                        `proxyLine` TEXT, 
                        `sort` INTEGER NOT NULL,
                        `addedTime` INTEGER NOT NULL, 
                        `multipathTunnelingId` TEXT,
                        `vpnRules` TEXT,
                        `icon` TEXT,
                        `multipathTunnelingName` TEXT,
                        `limitedFree` INTEGER NOT NULL DEFAULT 0,
                        `cdnRules` TEXT,
                        `limitedFreePriority` INTEGER NOT NULL DEFAULT 0,
                        `displayIndex` INTEGER NOT NULL DEFAULT -1,
                        PRIMARY KEY(`tunnelingName`, `tunnelingType`)
                    );
                """)
        }
    }

    /**
     * 13->14
     * 网站模式推荐排序字段
     */
    class Migration13To14 : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows read -1.
            database.execSQL("ALTER TABLE `app_mode_app_info` ADD COLUMN `recommendPriority` INTEGER NOT NULL DEFAULT -1")
        }
    }

    /**
     * 14->15
     * 最近使用位置
     */
    class Migration14To15 : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The composite key stores each tunnelingId and lineId pair once, and addTime defaults
            // to 0.
            database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `recent_locations_info` (
                        `tunnelingId` TEXT NOT NULL, 
                        `lineId` TEXT NOT NULL, 
                        `addTime` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`tunnelingId`, `lineId`)
                    );
                """)
        }
    }


    /**
     * 15->16
     * 代理网站增加isWebsiteApp，websiteUrl字段
     */
    class Migration15To16 : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Both tables get the same two columns, keeping selected_app_info aligned with
            // proxy_tunneling_info. Existing rows read isWebsiteApp 0 and websiteUrl NULL.
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `isWebsiteApp` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `proxy_tunneling_info` ADD COLUMN `websiteUrl` TEXT")
            database.execSQL("ALTER TABLE `selected_app_info` ADD COLUMN `isWebsiteApp` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE `selected_app_info` ADD COLUMN `websiteUrl` TEXT")
        }
    }

}
