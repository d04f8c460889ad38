/*
 * One insertion adapter serves two tables, chosen by switchingField, which is fixed when the
 * adapter is built. createQuery and bind branch on the same value, so the SQL and the bound
 * columns always match. Because dao and entity are typed Any, each branch casts them. A mismatched
 * dao or entity therefore fails with ClassCastException only when bind runs. The
 * proxy_tunneling_info branch binds the same sixteen columns in the same order as
 * SelectedAppInfoInsertAdapter.
 */
package app.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.converter.ProxyTunnelingConverters
import app.boost2.ProxyTunnelingInfoDaoImpl
import app.database.impl.MarqueeDaoImpl
import com.jalvevio.database.AppDatabase_Impl
import com.jalvevio.model.AppModeProxyCollection
import com.jalvevio.model.ProxyTunnelingInfo

// switchingField 0 inserts app mode proxy collections, any other value proxy tunneling info
class SwitchingInsertAdapter(
    val dao: Any,
  database: AppDatabase_Impl,
  val switchingField: Int) : EntityInsertionAdapter<Any>(database) {
  /**
   * Room prepares this SQL once and reuses it, which works only because switchingField is a val
   * and cannot change later.
   */
  public override fun createQuery(): String {
    return when (this.switchingField) {
      0 -> "INSERT OR REPLACE INTO `app_mode_proxy_collection` (`id`,`collections`) VALUES (?,?)"
      else -> "INSERT OR REPLACE INTO `proxy_tunneling_info` (`tunnelingName`,`tunnelingType`,`appInfo`,`proxyLine`,`sort`,`addedTime`,`multipathTunnelingId`,`multipathTunnelingName`,`vpnRules`,`cdnRules`,`icon`,`limitedFree`,`limitedFreePriority`,`displayIndex`,`isWebsiteApp`,`websiteUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }
  }

  public override fun bind(statement: SupportSQLiteStatement, entity: Any) {
    when (this.switchingField) {
      0 -> {
        // For switchingField 0, the entity must be an AppModeProxyCollection, or this cast throws.
        val `_castedEntity`: AppModeProxyCollection = entity as AppModeProxyCollection
        if (`_castedEntity`.id == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, `_castedEntity`.id)
        }
        // For switchingField 0, the dao must be a MarqueeDaoImpl; its converters turn the
        // collections list into one string.
        val _tmp: String? = (this@SwitchingInsertAdapter.dao as MarqueeDaoImpl).converters.dumpList(`_castedEntity`.collections)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
      }
      else -> {
        // Any nonzero switchingField, for example 1 or -1, takes this branch, and the entity must
        // then be a ProxyTunnelingInfo.
        val `_castedEntity`: ProxyTunnelingInfo = entity as ProxyTunnelingInfo
        if (`_castedEntity`.key == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, `_castedEntity`.key)
        }
        statement.bindLong(2, `_castedEntity`.tunnelingType.toLong())
        // In this branch the dao must be a ProxyTunnelingInfoDaoImpl; its converters serialize
        // appInfo and proxyLine.
        val _tmp_1: String? = (this@SwitchingInsertAdapter.dao as ProxyTunnelingInfoDaoImpl).converters.fromAppInfo(`_castedEntity`.appInfo)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp_1)
        }
        val _tmp_2: String? = (this@SwitchingInsertAdapter.dao as ProxyTunnelingInfoDaoImpl).converters.fromAppLine(`_castedEntity`.proxyLine)
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp_2)
        }
        statement.bindLong(5, `_castedEntity`.sort.toLong())
        statement.bindLong(6, `_castedEntity`.addedTime)
        if (`_castedEntity`.multipathTunnelingId == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, `_castedEntity`.multipathTunnelingId)
        }
        if (`_castedEntity`.multipathTunnelingName == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, `_castedEntity`.multipathTunnelingName)
        }
        // Rule lists are stored as JSON text through the static converter, and a null result
        // becomes SQL NULL.
        val _tmp_3: String? = ProxyTunnelingConverters.toJson(`_castedEntity`.vpnRules)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmp_3)
        }
        val _tmp_4: String? = ProxyTunnelingConverters.toJson(`_castedEntity`.cdnRules)
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmp_4)
        }
        if (`_castedEntity`.icon == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, `_castedEntity`.icon)
        }
        // Booleans are stored as 1 or 0; Int fields are widened to long for binding.
        val _tmp_5: Int = if (`_castedEntity`.limitedFree) 1 else 0
        statement.bindLong(12, _tmp_5.toLong())
        statement.bindLong(13, `_castedEntity`.limitedFreePriority.toLong())
        statement.bindLong(14, `_castedEntity`.displayIndex.toLong())
        val _tmp_6: Int = if (`_castedEntity`.isWebsiteApp) 1 else 0
        statement.bindLong(15, _tmp_6.toLong())
        if (`_castedEntity`.websiteUrl == null) {
          statement.bindNull(16)
        } else {
          statement.bindString(16, `_castedEntity`.websiteUrl)
        }
      }
    }
  }
}
