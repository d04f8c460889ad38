/*
 * Data access contract for MultiProcessSp rows: clear them all or read them all.
 */
package app.database.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface MultiProcessSpDao {

 void deleteAll();

    @NotNull
    ArrayList getAll();
}
