/*
 * Registers a pending request with a shared IntegrityServiceConnection and counts this caller in
 * the connection count, all under the manager's lock. It pairs with DisconnectTask, which
 * decrements the same count.
 */
package integrity.connection;

import tasks.SignInCallback;
import app.config.NetworkState;

/**
 * A task that registers a pending request and connects to the service, counting the callers that
 * share the connection.
 */
public final class ConnectTask extends ServiceTask {

  public final IntegrityServiceConnection manager;
  public final SignInCallback pendingRequest;
  public final com.google.android.play.core.integrity.e_2 callback;

  public ConnectTask(
      IntegrityServiceConnection manager,
      SignInCallback manualCallback,
      SignInCallback pendingRequest,
      com.google.android.play.core.integrity.e_2 callback) {
    super(manualCallback);
    this.manager = manager;
    this.pendingRequest = pendingRequest;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    synchronized (manager.lock) {
      manager.pendingRequests.add(pendingRequest);
      // Attaches a NetworkState listener to the request's task, so completion is reported back to
      // the manager.
      pendingRequest.task.addOnCompleteListener(
          new NetworkState(manager, pendingRequest));
      // getAndIncrement returns the old count. The first caller sees 0 and leaves 1, and a second
      // sees 1, which is logged.
      if (manager.connectionCount.getAndIncrement() > 0) {
        manager.logger.log("Already connected to the service.");
      }
      IntegrityServiceConnection.notifyCallback(manager, callback);
    }
  }
}
