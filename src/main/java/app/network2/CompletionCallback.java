/*
 * Callback with one no-argument notice that some work has completed.
 */
package app.network2;

public interface CompletionCallback {
    void onComplete();
}
