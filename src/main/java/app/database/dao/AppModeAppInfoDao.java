/*
 * Data access contract for app mode app info: clear every row, insert a list in bulk, and read all
 * rows back.
 */
package app.database.dao;

import com.jalvevio.model.AppModeAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AppModeAppInfoDao {

    void deleteAll();

    void insertAll(@NotNull List<AppModeAppInfo> list);

    @NotNull
    ArrayList getAll();
}
