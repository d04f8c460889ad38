/*
 * Under the manager's lock, drops one caller from the connection count and unbinds and cleans up
 * once no caller is left.
 */
package integrity.connection;

/** A task that disconnects from the service once no other caller still uses the connection. */
public final class DisconnectTask extends ServiceTask {

  public final IntegrityServiceConnection manager;

  public DisconnectTask(IntegrityServiceConnection manager) {
    super();
    this.manager = manager;
  }

  @Override
  public final void execute() {
    synchronized (manager.lock) {
      int count = manager.connectionCount.get();
      // Short-circuit: a count already at or below 0 is not decremented. From 2 the count falls to
      // 1 and the connection stays open, while from 1 it falls to 0 and the manager unbinds.
      if (count <= 0 || manager.connectionCount.decrementAndGet() <= 0) {
        if (manager.service != null) {
          manager.logger.log("Unbind from service.");
          manager.context.unbindService(manager.serviceConnection);
          manager.bound = false;
          manager.service = null;
          manager.serviceConnection = null;
        }
        manager.cleanUp();
      } else {
        manager.logger.log("Leaving the connection open for other ongoing calls.");
      }
    }
  }
}
