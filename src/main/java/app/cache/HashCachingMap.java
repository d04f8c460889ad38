package app.cache;

public final class HashCachingMap<K, V> extends u.a_2<K, V> {

	/**
	 * Zero means not yet computed, so every mutating override resets it. A map whose real hash is
	 * 0 is recomputed on every call.
	 */
	public int cachedHash = 0;

	@Override
	public final void clear() {
		cachedHash = 0;
		super.clear();
	}

	@Override
	public final void h(u.a_2 map) {
		cachedHash = 0;
		super.h(map);
	}
	
	@Override
	public final int hashCode() {
		return cachedHash != 0 ? cachedHash : (cachedHash = super.hashCode());
	}

	@Override
	public final V i(int index) {
		cachedHash = 0;
		return super.i(index);
	}

	@Override
	public final V j(int index, V value) {
		cachedHash = 0;
		return super.j(index, value);
	}

	@Override
	public final V put(K key, V value) {
		cachedHash = 0;
		return super.put(key, value);
	}
	
}
