package app.boost2;

import kotlin.coroutines.Continuation;

import app.feedback.Logger;
import kotlin.Unit;

/**
 * Logs every value it receives as a BoostState, at warn level.
 */
public final class StateLogger implements N8.e_2 {

	@Override
	public final Object d(Object value, Continuation continuation) {
		Logger.warn("STATE", "!!!===>>>" + ((BoostState)value) + "<<<===!!!");
		return Unit.INSTANCE;
	}

	public final static StateLogger instance = new StateLogger();

}
