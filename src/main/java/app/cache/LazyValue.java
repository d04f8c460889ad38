/*
 * Lazily builds its value once, using double-checked locking on the volatile field. The supplier
 * must return non-null, or checkNotNull throws; the field then stays null and the next get tries
 * the supplier again.
 */
package app.cache;

import com.bumptech.glide.util.Preconditions;

public final class LazyValue implements Provider<Object> {

	public volatile Object value;
	public final Provider supplier;

	public LazyValue(Provider supplier) {
		this.supplier = supplier;
	}

	@Override
	public final Object get() {
		if (value == null) {
			synchronized (this) {
				if (value == null) {
					Object result = supplier.get();
					Preconditions.checkNotNull(result, "Argument must not be null");
					value = result;
				}
			}
		}
		return value;
	}
	
}
