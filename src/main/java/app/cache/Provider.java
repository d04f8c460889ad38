/*
 * Supplies a value of type T on demand.
 */
package app.cache;

public interface Provider<T> {

	T get();

}
