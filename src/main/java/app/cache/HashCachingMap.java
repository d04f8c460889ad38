/*
 * ArrayMap that memoizes hashCode. Each overridden mutator resets the cache to 0 before
 * delegating, so the next hashCode call recomputes.
 */
package app.cache;

public final class HashCachingMap<K, V> extends androidx.collection.ArrayMap<K, V> {

	public int cachedHash = 0;

	@Override
	public final void clear() {
		cachedHash = 0;
		super.clear();
	}

	@Override
	public final void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> map) {
		cachedHash = 0;
		super.putAll(map);
	}
	
	@Override
	public final int hashCode() {
		// Zero means "not computed", so a map whose real hash is 0, such as an empty one,
		// recomputes on every call.
		return cachedHash != 0 ? cachedHash : (cachedHash = super.hashCode());
	}

	@Override
	public final V removeAt(int index) {
		cachedHash = 0;
		return super.removeAt(index);
	}

	@Override
	public final V setValueAt(int index, V value) {
		cachedHash = 0;
		return super.setValueAt(index, value);
	}

	@Override
	public final V put(K key, V value) {
		cachedHash = 0;
		return super.put(key, value);
	}
	
}
