/*
 * Data access contract for proxy collection lists: clear all, insert a list in bulk, and read
 * everything as LiveData or as a plain list.
 */
package app.database.dao;

import com.jalvevio.model.ProxyCollection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ProxyCollectionListDao {

    void deleteAll();

    @NotNull
    androidx.lifecycle.LiveData getAll();

    void insertAll(@NotNull List<ProxyCollection> collections);

    @NotNull
    ArrayList getAllList();
}
