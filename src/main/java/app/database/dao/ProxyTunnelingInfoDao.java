/*
 * Data access contract for proxy tunneling info: full reads as LiveData or a list, a row count,
 * all names, the smallest sort value, clear all, and bulk insert.
 */
package app.database.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ProxyTunnelingInfoDao {

    @NotNull
    androidx.lifecycle.LiveData getAll();

    @NotNull
    ArrayList getAllList();

    int getCount();

    @NotNull
    ArrayList getAllNames();

    int getMinSort();

    void deleteAll();

    void insertAll(@NotNull ArrayList list);
}
