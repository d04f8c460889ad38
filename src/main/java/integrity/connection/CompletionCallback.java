package integrity.connection;

/**
 * Callback without arguments.
 */
public interface CompletionCallback {
  /**
   * Carries no result; implementations react only to completion itself.
   */
  void onComplete();
}
