/*
 * Data access contract for bypass info: a row count, a single insert returning an int, full reads
 * as LiveData or a plain list, and a getSelected list.
 */
package app.database.dao;

import com.jalvevio.model.BypassInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface BypassInfoDao {

    int getCount();

    int insert(@NotNull BypassInfo bypassInfo);

    @NotNull
    androidx.lifecycle.LiveData getAll();

    @NotNull
    androidx.lifecycle.LiveData getAllLiveData();

    @NotNull
    ArrayList getAllList();

    @NotNull
    ArrayList getSelected();
}
