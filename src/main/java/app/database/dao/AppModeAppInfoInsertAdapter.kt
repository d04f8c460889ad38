/*
 * Binds one AppModeAppInfo entity at a time into a Room insert statement for the app_mode_app_info
 * table. createQuery supplies the SQL, and bind fills its thirteen placeholders. Room's
 * EntityInsertionAdapter prepares the statement, calls bind with each entity and then runs the
 * insert. INSERT OR REPLACE drops any row that conflicts with the new one instead of failing.
 */
package app.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.converter.ProxyTunnelingConverters
import app.database.impl.DaoImpl
import com.jalvevio.database.AppDatabase_Impl
import com.jalvevio.model.AppModeAppInfo

class AppModeAppInfoInsertAdapter(val dao: DaoImpl, database: AppDatabase_Impl) : EntityInsertionAdapter<AppModeAppInfo>(database) {
  /**
   * Placeholder n receives the value bound at index n in bind, so the column list and the bind
   * indexes 1 to 13 must stay in the same order.
   */
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `app_mode_app_info` (`id`,`name`,`displayIndex`,`packageNameRegex`,`icon`,`rules`,`cdnRules`,`limitedFree`,`limitedFreeTip`,`limitedFreePriority`,`online`,`timestamp`,`recommendPriority`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

  public override fun bind(statement: SupportSQLiteStatement, entity: AppModeAppInfo) {
    if (entity.id == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, entity.id)
    }
    if (entity.name == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, entity.name)
    }
    statement.bindLong(3, entity.displayIndex.toLong())
    // Regexes are stored comma-separated; an empty list becomes an empty string
    var _tmp: String? = ""
    val _tmpList: List<String> = entity.packageNameRegex
    if (!_tmpList.isEmpty()) {
      // Example: ["com\\.a\\..*", "com\\.b"] is stored as "com\\.a\\..*,com\\.b".
      _tmp = _tmpList.joinToString(",")
    }
    if (_tmp == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, _tmp)
    }
    if (entity.icon == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, entity.icon)
    }
    // Rule lists are stored as JSON text through the static converter; a null result is stored as
    // SQL NULL.
    val _tmp_1: String? = ProxyTunnelingConverters.toJson(entity.rules)
    if (_tmp_1 == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, _tmp_1)
    }
    val _tmp_2: String? = ProxyTunnelingConverters.toJson(entity.cdnRules)
    if (_tmp_2 == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, _tmp_2)
    }
    // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false.
    val _tmp_3: Int = if (entity.limitedFree) 1 else 0
    statement.bindLong(8, _tmp_3.toLong())
    val _limitedFreeTip: String? = entity.limitedFreeTip
    if (_limitedFreeTip == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, _limitedFreeTip)
    }
    statement.bindLong(10, entity.limitedFreePriority.toLong())
    val _tmp_4: Int = if (entity.online) 1 else 0
    statement.bindLong(11, _tmp_4.toLong())
    statement.bindLong(12, entity.timestamp)
    statement.bindLong(13, entity.recommendPriority.toLong())
  }
}
