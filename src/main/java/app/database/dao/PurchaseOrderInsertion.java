package app.database.dao;

import app.model.PurchaseRecord;

/**
 * Insert for purchase_order; REPLACE overwrites a row with the same key instead of failing.
 */
public final class PurchaseOrderInsertion extends H0.e_2 {
    public PurchaseOrderInsertion(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        return "INSERT OR REPLACE INTO `purchase_order` (`purchaseOrderId`,`uuid`,`orderId`,`purchaseTime`,`signature`,`originJson`) VALUES (?,?,?,?,?,?)";
    }

    @Override // H0.e_2
    public final void d(N0.e_2 sqlStatement, Object obj) {
        PurchaseRecord purchaseRecord = (PurchaseRecord) obj;
        String str = purchaseRecord.purchaseOrderId;
        // Each string field binds SQL NULL when null, so null fields are stored, not rejected.
        if (str == null) {
            sqlStatement.u0(1);
        } else {
            sqlStatement.v(1, str);
        }
        String str2 = purchaseRecord.uuid;
        if (str2 == null) {
            sqlStatement.u0(2);
        } else {
            sqlStatement.v(2, str2);
        }
        String str3 = purchaseRecord.orderId;
        if (str3 == null) {
            sqlStatement.u0(3);
        } else {
            sqlStatement.v(3, str3);
        }
        sqlStatement.W(4, purchaseRecord.purchaseTime);
        String str4 = purchaseRecord.signature;
        if (str4 == null) {
            sqlStatement.u0(5);
        } else {
            sqlStatement.v(5, str4);
        }
        String str5 = purchaseRecord.originJson;
        if (str5 == null) {
            sqlStatement.u0(6);
        } else {
            sqlStatement.v(6, str5);
        }
    }
}
