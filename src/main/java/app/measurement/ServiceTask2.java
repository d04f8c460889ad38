/*
 * Task built on BaseTask with the given scheduler; when it runs, runTask() delegates the work to
 * the owner's performScheduledTask().
 */
package app.measurement;

import java.util.Objects;

public final class ServiceTask2 extends BaseTask
{
	public final ServiceHolder owner;
	public ServiceTask2(ServiceHolder owner, Scheduler scheduler)
	{
		super(scheduler);
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public final void runTask()
	{
		owner.performScheduledTask();
	}
}
