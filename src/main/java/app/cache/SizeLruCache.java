/*
 * LRU cache that is bounded by the total of sizeOf over all entries, not by the number of entries.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizeLruCache<T, Y> {

	public final LinkedHashMap map;
	public final long maxSize;
	public long currentSize;

	public SizeLruCache(long maxSize) {
		// The true flag keeps access order, so get moves an entry to the tail and iteration starts
		// at the least recently used entry.
		map = new LinkedHashMap(100, 0.75f, true);
		this.maxSize = maxSize;
	}

	public final synchronized Y get(@NonNull T key) {
		Entry entry = (Entry) map.get(key);
		return entry == null ? null : (Y) entry.value;
	}

	public int sizeOf(Y object) {
		return 1;
	}

	public void onItemEvicted(@NonNull T key, Y value) {

	}

	public final synchronized Y put(@NonNull T key, Y value) {
		int itemSize = sizeOf(value);
		// An item whose size is at least maxSize is never stored; it is handed straight to
		// onItemEvicted. With the default size of 1, a maxSize of 1 stores nothing.
		if (itemSize >= maxSize) {
			onItemEvicted(key, value);
			return null;
		}

		if (value != null) {
			currentSize += itemSize;
		}
		Entry old = (Entry) map.put(key, value == null ? null : new Entry(itemSize, value));
		if (old != null) {
			currentSize -= old.size;

			// Re-putting an equal value under the same key only adjusts the size; a different old
			// value is reported as evicted.
			if (!old.value.equals(value)) {
				onItemEvicted(key, (Y) old.value);
			}
		}
		trimToSize(maxSize);
		return old != null ? (Y) old.value : null;
	}

	public final synchronized void trimToSize(long size) {
		Entry last;
		Object key;
		Iterator it;
		Map.Entry entry;
		// Evicts from the head until the size fits. For example, with maxSize 3, putting a, b and
		// c, then calling get(a) and putting d, evicts b.
		while (currentSize > size) {
			it = map.entrySet().iterator();
			entry = (Map.Entry) it.next();
			last = (Entry) entry.getValue();
			currentSize -= last.size;
			key = entry.getKey();
			it.remove();
			onItemEvicted((T) key, (Y) last.value);
		}
	}

	public static final class Entry<Y> {
		
		public final Y value;
		public final int size;

		public Entry(int size, Object value) {
			this.value = (Y) value;
			this.size = size;
		}

	}

}
