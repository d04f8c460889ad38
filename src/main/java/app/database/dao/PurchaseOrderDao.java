/*
 * Data access contract for purchase orders: read every stored order, or insert a list of them.
 */
package app.database.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface PurchaseOrderDao {

    @NotNull
    ArrayList getAll();

    void insertAll(@NotNull ArrayList list);
}
