/*
 * Base for components initialized once. The constructor increments the app's componentCount.
 * initialize() runs the subclass hook and, when the hook returns false, increments
 * initializedCount and sets the flag that checkInitialized() tests.
 */
package app.measurement;

public abstract class InitializableComponent extends HandlerComponent
{
	public boolean initialized;

	public InitializableComponent(MeasurementApp measurementComponent)
	{
		super(measurementComponent, 1);
		app.componentCount++;
	}



	public final void checkInitialized()
	{
		if (!initialized)
		{
			throw new IllegalStateException("Not initialized");
		}
	}

	// Returning false lets initialize() mark the component as initialized.
	public abstract boolean doInitialize();

	/**
	 * A second call after success throws; when doInitialize() returns true the flag stays false,
	 * so a later call is allowed.
	 */
	public final void initialize()
	{
		if (initialized)
		{
			throw new IllegalStateException("Can't initialize twice");
		}
		if (!doInitialize())
		{
			app.initializedCount.incrementAndGet();
			initialized = true;
		}
	}
}
