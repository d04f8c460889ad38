/*
 * Builds the value for one of several properties, chosen by the integer given at construction, so
 * one function class serves many initializers. Most branches return a new object or a shared
 * instance. Branch 0 resolves an application Context, 7 reads a Boolean from the ROM config, and 8
 * maps header key codes to HTTP header names. The default branch assembles the Room AppDatabase by
 * hand: migrations, executors and journal mode, then implementation lookup, auto-migration specs
 * and type-converter checks. Every invoke builds its value again.
 */
package app.analytics2

import android.app.ActivityManager
import android.content.Context
import androidx.lifecycle.C_2
import app.arch.ArchExecutors
import app.boost2.RomConfigStore
import app.consent.AutoClosingOpenHelper
import app.consent.CopyOpenHelper
import app.consent.DatabaseConfiguration
import app.consent.RoomDatabase
import app.consent.TransactionExecutor
import app.network2.AppContext
import app.network2.ThreadPools
import app.serialization.DefaultSettings
import app.sqlite.OpenHelperFactory
import app.state.StateCache
import app.state.StateStore
import com.jalvenex.DSL
import com.jalvevio.database.AppDatabase
import com.jalvevio.utils.`AppManager$appInstallStateChangeReceiver$2$1`
import io.sentry.config.b_2
import java.util.BitSet
import java.util.Collections

/** Supplies the initial value of one of several lazy properties, selected by [type]. */
class LazyInitializer(val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                // Without a stored context, fall back to the current application via reflection.
                var context: Context? = AppContext.context
                if (context == null) {
                    context = try {
                        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
                    } catch (e: Exception) {
                        AppContext.context ?: throw IllegalStateException("Get context from activity thread failed", e)
                    }
                }
                // Returns the stored context or the reflected application, and can throw
                // IllegalStateException as in FCountManager.
                context
            }
            1 -> HashMap<Any, Any>()
            2 -> `AppManager$appInstallStateChangeReceiver$2$1`()
            3 -> StateStore()
            4 -> C_2<Any?>()
            5 -> StateCache()
            6 -> DefaultSettings.instance
            // True only when a config exists and its mode is "min"; a null config gives false.
            7 -> RomConfigStore.getConfig()?.mode == "min"
            // Pairs each DSL header key code with its HTTP header name.
            8 -> kotlin.collections.J_2.e(
                Pair(DSL.HttpHeaderKey.Key.proxy_ip.code, "Proxy-IP"),
                Pair(DSL.HttpHeaderKey.Key.proxy_port.code, "Proxy-Port"),
                Pair(DSL.HttpHeaderKey.Key.proxy_ip_v6.code, "Proxy-IP-V6"),
                Pair(DSL.HttpHeaderKey.Key.proxy_port_v6.code, "Proxy-Port-V6"),
                Pair(DSL.HttpHeaderKey.Key.app_id.code, "App-Id"),
                Pair(DSL.HttpHeaderKey.Key.protocol.code, "Protocol")
            )
            else -> {
                var context: Context? = AppContext.context
                if (context == null) {
                    context = try {
                        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
                    } catch (e: Exception) {
                        AppContext.context ?: throw IllegalStateException("Get context from activity thread failed", e)
                    }
                }
                val builder = RoomDatabase.Builder<AppDatabase>(context)
                val migrations = arrayOf(
                    AppDatabase.MIGRATION_1, AppDatabase.MIGRATION_2, AppDatabase.MIGRATION_3,
                    AppDatabase.MIGRATION_4, AppDatabase.MIGRATION_5, AppDatabase.MIGRATION_6,
                    AppDatabase.MIGRATION_7, AppDatabase.MIGRATION_8, AppDatabase.MIGRATION_9,
                    AppDatabase.MIGRATION_10, AppDatabase.MIGRATION_11, AppDatabase.MIGRATION_12,
                    AppDatabase.MIGRATION_13, AppDatabase.MIGRATION_14
                )
                // Each migration adds both its start and end version to this set.
                if (builder.migrationStartAndEndVersions == null) {
                    builder.migrationStartAndEndVersions = HashSet()
                }
                for (migration in migrations) {
                    builder.migrationStartAndEndVersions.add(migration.startVersion)
                    builder.migrationStartAndEndVersions.add(migration.endVersion)
                }
                builder.migrationContainer.addMigrations(*migrations)
                val truncate = RoomDatabase.JournalMode.TRUNCATE
                builder.journalMode = truncate
                builder.allowMainThreadQueries = true
                // Queries run on the main thread too, while transactions go to the serial pool.
                builder.transactionExecutor = ThreadPools.serialExecutor.value
                // When b_2.d is "release", a missing migration path no longer fails the open, and
                // a downgrade may recreate the database, losing its data.
                if (b_2.d == "release") {
                    builder.requireMigration = false
                    builder.allowDestructiveMigrationOnDowngrade = true
                }

                val appContext = builder.context
                val queryExecutor = builder.queryExecutor
                // transactionExecutor was set just above, so with no query executor the third
                // branch runs and queries share the same serial executor. The first two branches
                // apply only if that value is null.
                if (queryExecutor == null && builder.transactionExecutor == null) {
                    builder.transactionExecutor = ArchExecutors.ioExecutor
                    builder.queryExecutor = builder.transactionExecutor
                } else if (queryExecutor != null && builder.transactionExecutor == null) {
                    builder.transactionExecutor = queryExecutor
                } else if (queryExecutor == null) {
                    val transactionExecutor = builder.transactionExecutor
                    if (transactionExecutor != null) {
                        builder.queryExecutor = transactionExecutor
                    }
                }
                val factory = OpenHelperFactory()
                val allowMainThreadQueries = builder.allowMainThreadQueries
                var journalMode = builder.journalMode
                val writeAheadLogging = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING
                // The journal mode was fixed to TRUNCATE above, so this low-RAM check is not
                // reached and write-ahead logging stays off.
                if (journalMode == RoomDatabase.JournalMode.AUTOMATIC) {
                    val activityManager = appContext.getSystemService("activity") as ActivityManager?
                    journalMode = if (activityManager != null && !activityManager.isLowRamDevice) writeAheadLogging else truncate
                }
                val configuration = DatabaseConfiguration(
                    appContext, factory, builder.migrationContainer, allowMainThreadQueries, journalMode,
                    builder.queryExecutor, builder.transactionExecutor, builder.requireMigration,
                    builder.allowDestructiveMigrationOnDowngrade
                )

                // Room generates the implementation class as <Name>_Impl next to the database class.
                val packageName = AppDatabase::class.java.getPackage().name
                val canonicalName = AppDatabase::class.java.canonicalName
                // "com.jalvevio.database.AppDatabase" in package "com.jalvevio.database" gives
                // "AppDatabase_Impl"; the dots of a nested class name would become underscores.
                val implName = (if (packageName.isNotEmpty()) canonicalName.substring(packageName.length + 1) else canonicalName)
                    .replace('.', '_') + "_Impl"
                // The class is loaded and initialized through AppDatabase's class loader; each
                // lookup failure is rethrown as a RuntimeException naming the class.
                val instance = try {
                    Class.forName(
                        if (packageName.isEmpty()) implName else "$packageName.$implName", true,
                        AppDatabase::class.java.classLoader
                    ).newInstance()
                } catch (e: ClassNotFoundException) {
                    throw RuntimeException("cannot find implementation for " + AppDatabase::class.java.canonicalName + ". " + implName + " does not exist")
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot access the constructor" + AppDatabase::class.java.canonicalName)
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to create an instance of " + AppDatabase::class.java.canonicalName)
                }
                val database = instance as RoomDatabase
                // The open helper is created before specs, migrations and converters are checked.
                database.openHelper = database.createOpenHelper(configuration)

                val requiredSpecs = database.getRequiredAutoMigrationSpecs()
                val usedSpecs = BitSet()
                val specs = configuration.autoMigrationSpecs
                // For each required spec, the configured specs are searched from the end, and the
                // last match wins and is marked used. If none matches, an IllegalArgumentException
                // is thrown.
                for (specClass in requiredSpecs) {
                    var index = specs.size - 1
                    while (index >= 0) {
                        if (specClass.isAssignableFrom(specs[index].javaClass)) {
                            usedSpecs.set(index)
                            break
                        }
                        index--
                    }
                    if (index < 0) {
                        throw IllegalArgumentException("A required auto migration spec (" + specClass.canonicalName + ") is missing in the database configuration.")
                    }
                    database.autoMigrationSpecs.put(specClass, specs[index])
                }
                // Any configured spec that no requirement claimed is rejected as well.
                for (index in specs.size - 1 downTo 0) {
                    if (!usedSpecs.get(index)) {
                        throw IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
                    }
                }
                // An auto migration is added only when no migration already starts at its version,
                // so hand-written migrations take priority.
                for (migration in database.getAutoMigrations()) {
                    val container = configuration.migrationContainer
                    if (!Collections.unmodifiableMap(container.migrations).containsKey(migration.startVersion)) {
                        container.addMigration(migration)
                    }
                }

                RoomDatabase.unwrapOpenHelper(CopyOpenHelper::class.java, database.openHelper)
                if (RoomDatabase.unwrapOpenHelper(AutoClosingOpenHelper::class.java, database.openHelper) != null) {
                    throw NullPointerException()
                }
                // Enabled only for WAL; with TRUNCATE this passes false.
                database.openHelper.setWriteAheadLoggingEnabled(configuration.journalMode == writeAheadLogging)
                database.callbacks = configuration.callbacks
                TransactionExecutor(configuration.queryExecutor)
                database.allowMainThreadQueries = configuration.allowMainThreadQueries

                val requiredConverters = database.getRequiredTypeConverters()
                val usedConverters = BitSet()
                val converters = configuration.typeConverters
                // Converters are matched the same way as specs, once for each converter class of
                // each owner, so one instance can serve several owners.
                for ((ownerClass, converterClasses) in requiredConverters) {
                    for (converterClass in converterClasses) {
                        var index = converters.size - 1
                        while (index >= 0) {
                            if (converterClass.isAssignableFrom(converters[index].javaClass)) {
                                usedConverters.set(index)
                                break
                            }
                            index--
                        }
                        if (index < 0) {
                            throw IllegalArgumentException("A required type converter (" + converterClass + ") for " + ownerClass.canonicalName + " is missing in the database configuration.")
                        }
                        database.typeConverters.put(converterClass, converters[index])
                    }
                }
                // Converters that no owner required are rejected.
                for (index in converters.size - 1 downTo 0) {
                    if (!usedConverters.get(index)) {
                        throw IllegalArgumentException("Unexpected type converter " + converters[index] + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.")
                    }
                }
                database as AppDatabase
            }
        }
    }
}
