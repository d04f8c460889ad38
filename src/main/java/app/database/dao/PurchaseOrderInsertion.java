/*
 * Room insertion adapter that writes PurchaseRecord fields into purchase_order, replacing an
 * existing row that collides on a key.
 */
package app.database.dao;

import app.model.PurchaseRecord;

public final class PurchaseOrderInsertion extends androidx.room.EntityInsertionAdapter {
    public PurchaseOrderInsertion(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `purchase_order` (`purchaseOrderId`,`uuid`,`orderId`,`purchaseTime`,`signature`,`originJson`) VALUES (?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement sqlStatement, Object obj) {
        PurchaseRecord purchaseRecord = (PurchaseRecord) obj;
        String str = purchaseRecord.purchaseOrderId;
        if (str == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, str);
        }
        String str2 = purchaseRecord.uuid;
        if (str2 == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, str2);
        }
        String str3 = purchaseRecord.orderId;
        if (str3 == null) {
            sqlStatement.bindNull(3);
        } else {
            sqlStatement.bindString(3, str3);
        }
        sqlStatement.bindLong(4, purchaseRecord.purchaseTime);
        String str4 = purchaseRecord.signature;
        if (str4 == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, str4);
        }
        String str5 = purchaseRecord.originJson;
        if (str5 == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, str5);
        }
    }
}
