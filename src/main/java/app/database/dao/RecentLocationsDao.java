/*
 * Data access contract for recent location entries: insert one or a list, observe entries for a
 * tunneling type and name as LiveData, and read all of them.
 */
package app.database.dao;

import com.jalvevio.model.RecentLocationsInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface RecentLocationsDao {

 void insert(@NotNull RecentLocationsInfo info);

    void insertAll(@NotNull ArrayList list);

    @NotNull
    androidx.lifecycle.LiveData getByTypeAndName(int tunnelingType, @NotNull String tunnelingName);

    @NotNull
    ArrayList getAll();
}
