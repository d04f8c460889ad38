/*
 * Callback that calls p() on target only when the event passed in is the same object as expected,
 * compared by reference. The expected field must hold a j2_2, or the cast throws.
 */
package app.boost2;

import io.sentry.d1_2;
import io.sentry.j2_2;

public final class SentryEventListener implements d1_2.c_2 {

  public final Object expected;
	public final Object target;

	public SentryEventListener(Object expected, Object target) {
		this.expected = expected;
		this.target = target;
	}

	@Override
	public void a(io.sentry.e0_2 event) {
		if (event == (j2_2) expected) {
			((io.sentry.T_2) target).p();
		}
	}

}
