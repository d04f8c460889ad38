package app.boost2;

import app.feedback.Logger;
import kotlin.Unit;

/**
 * Logs every value it receives as a BoostState, at warn level.
 */
public final class StateLogger implements N8.e_2 {

	@Override
	public final Object d(Object value, q8.b_2 continuation) {
		Logger.warn("STATE", "!!!===>>>" + ((BoostState)value) + "<<<===!!!");
		return Unit.INSTANCE;
	}

	public final static StateLogger instance = new StateLogger();

}
