/*
 * Data access contract for marquee display records: update returning an int, insert, lookup by a
 * string id, and a full list read.
 */
package app.database.dao;

import app.model.MarqueeDisplayRecord;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface MarqueeDisplayRecordDao {

    int update(@NotNull MarqueeDisplayRecord record);

    void insert(@NotNull MarqueeDisplayRecord record);

    MarqueeDisplayRecord getById(@NotNull String id);

    @NotNull
    ArrayList getAll();
}
