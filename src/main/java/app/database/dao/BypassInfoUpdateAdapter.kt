/*
 * Writes an edited BypassInfo back to the bypass_info table. It finds the row by the pair of
 * tunnelingName and tunnelingType. bind fills ten SET values and then repeats the two key values
 * for the WHERE clause. UPDATE OR ABORT stops the statement on a constraint violation.
 */
package app.database.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.converter.ProxyTunnelingConverters
import app.bypass.dao.TunnelingDaoImpl
import com.jalvevio.database.AppDatabase_Impl
import com.jalvevio.model.BypassInfo

class BypassInfoUpdateAdapter(val dao: TunnelingDaoImpl, database: AppDatabase_Impl) : EntityDeletionOrUpdateAdapter<BypassInfo>(database) {
  public override fun createQuery(): String =
      "UPDATE OR ABORT `bypass_info` SET `tunnelingName` = ?,`tunnelingType` = ?,`appInfo` = ?,`sort` = ?,`isSelected` = ?,`addedTime` = ?,`multipathTunnelingId` = ?,`multipathTunnelingName` = ?,`vpnRules` = ?,`icon` = ? WHERE `tunnelingName` = ? AND `tunnelingType` = ?"

  public override fun bind(statement: SupportSQLiteStatement, entity: BypassInfo) {
    // entity.key fills the tunnelingName column. Because the same key and type are written back,
    // the row keeps its identity.
    if (entity.key == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, entity.key)
    }
    statement.bindLong(2, entity.tunnelingType.toLong())
    // The dao's converter is cast to ProxyTunnelingConverters, so any other converter type throws
    // ClassCastException here.
    val _tmp: String? = (this@BypassInfoUpdateAdapter.dao.converter as ProxyTunnelingConverters).fromAppInfo(entity.appInfo)
    if (_tmp == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, _tmp)
    }
    statement.bindLong(4, entity.sort.toLong())
    val _tmp_1: Int = if (entity.isSelected) 1 else 0
    statement.bindLong(5, _tmp_1.toLong())
    statement.bindLong(6, entity.addedTime)
    if (entity.multipathTunnelingId == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, entity.multipathTunnelingId)
    }
    if (entity.multipathTunnelingName == null) {
      statement.bindNull(8)
    } else {
      statement.bindString(8, entity.multipathTunnelingName)
    }
    val _tmp_2: String? = ProxyTunnelingConverters.toJson(entity.vpnRules)
    if (_tmp_2 == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, _tmp_2)
    }
    if (entity.icon == null) {
      statement.bindNull(10)
    } else {
      statement.bindString(10, entity.icon)
    }
    // Indexes 11 and 12 feed the WHERE clause. A null key binds NULL, and `= NULL` matches no row
    // in SQL, so nothing is updated.
    if (entity.key == null) {
      statement.bindNull(11)
    } else {
      statement.bindString(11, entity.key)
    }
    statement.bindLong(12, entity.tunnelingType.toLong())
  }
}
