package app.database.dao;

import app.model.MarqueeDisplayRecord;

/**
 * Update for marquee_display_record; ABORT makes a constraint conflict fail the statement.
 */
public final class MarqueeDisplayRecordUpdate extends H0.d_2 {
    public MarqueeDisplayRecordUpdate(H0.k_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override // H0.q_2
    public final String b() {
        // The id is both set and matched, so a record's id never changes through this statement.
        return "UPDATE OR ABORT `marquee_display_record` SET `id` = ?,`displayTimes` = ?,`displayDayTimestamp` = ?,`displayTimesEveryDay` = ? WHERE `id` = ?";
    }

    @Override // H0.d_2
    public final void d(N0.e_2 sqlStatement, Object obj) {
        MarqueeDisplayRecord marqueeDisplayRecord = (MarqueeDisplayRecord) obj;
        String str = marqueeDisplayRecord.id;
        if (str == null) {
            sqlStatement.u0(1);
        } else {
            sqlStatement.v(1, str);
        }
        sqlStatement.W(2, marqueeDisplayRecord.displayTimes);
        sqlStatement.W(3, marqueeDisplayRecord.displayDayTimestamp);
        sqlStatement.W(4, marqueeDisplayRecord.displayTimesEveryDay);
        // Parameter 5 is the WHERE id and must get the same value as parameter 1.
        if (str == null) {
            sqlStatement.u0(5);
        } else {
            sqlStatement.v(5, str);
        }
    }
}
