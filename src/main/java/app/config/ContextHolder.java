/*
 * Wraps a context object. getContext creates the shared Comparators instance if absent and briefly
 * enters Comparators.LOCK, then always throws IllegalStateException.
 */
package app.config;

public final class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }

    public final Object getContext() {
        if (Comparators.instance == null) {
            Comparators.instance = new FeedbackClientConfig();
        }
        synchronized (Comparators.LOCK) {
        }
        throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
    }
}
