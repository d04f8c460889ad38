/*
 * Data access contract for proxy collections looked up by name, as LiveData or a plain list, plus
 * a bulk insert.
 */
package app.database.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ProxyCollectionDao {

    @NotNull
    androidx.lifecycle.LiveData getByNameLiveData(@NotNull String name);

    @NotNull
    ArrayList getByName(@NotNull String name);

    void insertAll(@NotNull ArrayList list);
}
