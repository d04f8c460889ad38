/*
 * Inserts a ProxyCollection as a row of name, serialized line list and selected flag, replacing
 * any conflicting row. The lines are turned into text by the dao's source serializer before they
 * are bound.
 */
package app.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.impl.ProxyCollectionListDaoImpl
import com.jalvevio.database.AppDatabase_Impl
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.ProxyLine

class ProxyCollectionInsertAdapter(val dao: ProxyCollectionListDaoImpl, database: AppDatabase_Impl) : EntityInsertionAdapter<ProxyCollection>(database) {
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `proxy_collection` (`name`,`lines`,`isSelected`) VALUES (?,?,?)"

  public override fun bind(statement: SupportSQLiteStatement, entity: ProxyCollection) {
    if (entity.name == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, entity.name)
    }
    // dumpList turns the ProxyLine list into one string, and a null result is stored as SQL NULL.
    val _tmp: String? = this@ProxyCollectionInsertAdapter.dao.source.dumpList<ProxyLine>(entity.lines)
    if (_tmp == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, _tmp)
    }
    val _tmp_1: Int = if (entity.isSelected) 1 else 0
    statement.bindLong(3, _tmp_1.toLong())
  }
}
