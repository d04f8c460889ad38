package app.boost2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import app.feedback.Logger;
import kotlin.Unit;

/**
 * Logs every value it receives as an InitState, at warn level.
 */
public final class StateLogger implements FlowCollector {

	@Override
	public final Object emit(Object value, Continuation continuation) {
		Logger.warn("STATE", "!!!===>>>" + ((InitState)value) + "<<<===!!!");
		return Unit.INSTANCE;
	}

	public final static StateLogger instance = new StateLogger();

}
