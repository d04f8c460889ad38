/*
 * Declares storage operations on VPN history records: insert and update, reads of all rows, the
 * latest row or a presence count, and deletes.
 */
package app.database.dao;

import app.model.VpnHistoryInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface VpnHistoryDao {
    void deleteAll();

	void insert(@NotNull VpnHistoryInfo vpnHistoryInfo);
	
	VpnHistoryInfo getLatest();
	
	@NotNull
	ArrayList getAll();

	int count();

	void deleteByIds(@NotNull ArrayList ids);
	
	int update(@NotNull VpnHistoryInfo vpnHistoryInfo);
}
