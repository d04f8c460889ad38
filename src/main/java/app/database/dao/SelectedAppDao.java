/*
 * Declares the storage operations on selected app entries: bulk and single insert, delete by name
 * and type or delete all, and reads as a list or as LiveData.
 */
package app.database.dao;

import com.jalvevio.model.SelectedAppInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface SelectedAppDao {
    
    void insertAll(@NotNull ArrayList appsList);
    
    void deleteAll();
    
    @NotNull
    androidx.lifecycle.LiveData observeAll();

    @NotNull
    ArrayList getAll();

    int deleteByNameAndType(int tunnelingType, @NotNull String tunnelingName);

    long insert(@NotNull SelectedAppInfo info);
}
