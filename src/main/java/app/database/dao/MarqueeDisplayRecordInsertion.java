package app.database.dao;

import app.model.MarqueeDisplayRecord;

/**
 * Insert for marquee_display_record; REPLACE means a row with the same key is overwritten instead
 * of failing.
 */
public final class MarqueeDisplayRecordInsertion extends H0.e_2 {
    public MarqueeDisplayRecordInsertion(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        return "INSERT OR REPLACE INTO `marquee_display_record` (`id`,`displayTimes`,`displayDayTimestamp`,`displayTimesEveryDay`) VALUES (?,?,?,?)";
    }

    @Override // H0.e_2
    public final void d(N0.e_2 sqlStatement, Object obj) {
        MarqueeDisplayRecord marqueeDisplayRecord = (MarqueeDisplayRecord) obj;
        String str = marqueeDisplayRecord.id;
        // A null id binds SQL NULL instead of a string.
        if (str == null) {
            sqlStatement.u0(1);
        } else {
            sqlStatement.v(1, str);
        }
        // The three counters are bound as integers and are never null.
        sqlStatement.W(2, marqueeDisplayRecord.displayTimes);
        sqlStatement.W(3, marqueeDisplayRecord.displayDayTimestamp);
        sqlStatement.W(4, marqueeDisplayRecord.displayTimesEveryDay);
    }
}
