/*
 * Inserts a SelectedAppInfo into selected_app_info, replacing any conflicting row. It uses the
 * same sixteen-column layout that SwitchingInsertAdapter writes to proxy_tunneling_info. appInfo
 * and proxyLine go through the dao's converters instance, rule lists through the static JSON
 * converter, and flags become 1 or 0.
 */
package app.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.converter.ProxyTunnelingConverters
import com.jalvevio.database.AppDatabase_Impl
import com.jalvevio.model.SelectedAppInfo

class SelectedAppInfoInsertAdapter(val dao: SelectedAppDaoImpl, database: AppDatabase_Impl) : EntityInsertionAdapter<SelectedAppInfo>(database) {
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `selected_app_info` (`tunnelingName`,`tunnelingType`,`appInfo`,`proxyLine`,`sort`,`addedTime`,`multipathTunnelingId`,`multipathTunnelingName`,`vpnRules`,`cdnRules`,`icon`,`limitedFree`,`limitedFreePriority`,`displayIndex`,`isWebsiteApp`,`websiteUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  public override fun bind(statement: SupportSQLiteStatement, entity: SelectedAppInfo) {
    if (entity.key == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, entity.key)
    }
    // entity.key fills tunnelingName; together with tunnelingType it makes up the identifying
    // columns listed first in the insert.
    statement.bindLong(2, entity.tunnelingType.toLong())
    // App info and proxy line are serialized by the dao's converters object, so that object must
    // be ready before any insert runs.
    val _tmp: String? = this@SelectedAppInfoInsertAdapter.dao.converters.fromAppInfo(entity.appInfo)
    if (_tmp == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, _tmp)
    }
    val _tmp_1: String? = this@SelectedAppInfoInsertAdapter.dao.converters.fromAppLine(entity.proxyLine)
    if (_tmp_1 == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, _tmp_1)
    }
    statement.bindLong(5, entity.sort.toLong())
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
    // vpnRules and cdnRules use the static ProxyTunnelingConverters.toJson instead of the dao's
    // converters.
    val _tmp_2: String? = ProxyTunnelingConverters.toJson(entity.vpnRules)
    if (_tmp_2 == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, _tmp_2)
    }
    val _tmp_3: String? = ProxyTunnelingConverters.toJson(entity.cdnRules)
    if (_tmp_3 == null) {
      statement.bindNull(10)
    } else {
      statement.bindString(10, _tmp_3)
    }
    if (entity.icon == null) {
      statement.bindNull(11)
    } else {
      statement.bindString(11, entity.icon)
    }
    // limitedFree and isWebsiteApp are stored as 1 or 0, and the integer fields are widened to
    // long for SQLite.
    val _tmp_4: Int = if (entity.limitedFree) 1 else 0
    statement.bindLong(12, _tmp_4.toLong())
    statement.bindLong(13, entity.limitedFreePriority.toLong())
    statement.bindLong(14, entity.displayIndex.toLong())
    val _tmp_5: Int = if (entity.isWebsiteApp) 1 else 0
    statement.bindLong(15, _tmp_5.toLong())
    if (entity.websiteUrl == null) {
      statement.bindNull(16)
    } else {
      statement.bindString(16, entity.websiteUrl)
    }
  }
}
