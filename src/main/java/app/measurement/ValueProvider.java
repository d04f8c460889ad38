/*
 * Supplier of one untyped value; each implementation picks what get returns from its own state,
 * such as a type code.
 */
package app.measurement;

public interface ValueProvider {
    Object get();
}
