package app.database.dao;

import com.jalvevio.model.RecentLocationsInfo;

/**
 * Insert for recent_locations_info; REPLACE overwrites a matching row instead of failing.
 */
public final class RecentLocationsInsertion extends H0.e_2 {
    public RecentLocationsInsertion(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        return "INSERT OR REPLACE INTO `recent_locations_info` (`tunnelingId`,`lineId`,`addTime`) VALUES (?,?,?)";
    }

    @Override // H0.e_2
    public final void d(N0.e_2 sqlStatement, Object obj) {
        RecentLocationsInfo recentLocationsInfo = (RecentLocationsInfo) obj;
        String str = recentLocationsInfo.tunnelingId;
        // A null tunnelingId or lineId binds SQL NULL.
        if (str == null) {
            sqlStatement.u0(1);
        } else {
            sqlStatement.v(1, str);
        }
        String str2 = recentLocationsInfo.lineId;
        if (str2 == null) {
            sqlStatement.u0(2);
        } else {
            sqlStatement.v(2, str2);
        }
        // addTime is bound as an integer and is never null.
        sqlStatement.W(3, recentLocationsInfo.addTime);
    }
}
