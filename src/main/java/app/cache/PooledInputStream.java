/*
 * Wraps a RecyclableBufferedInputStream and forwards each call to it. Read and skip failures are
 * stored in exception before being rethrown, so the caller can inspect them afterwards.
 */
package app.cache;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class PooledInputStream extends InputStream {

	public RecyclableBufferedInputStream delegate;
	public IOException exception;

	@Override
	public final int available() throws IOException {
		return delegate.available();
	}

	@Override
	public final void close() throws IOException {
		delegate.close();
	}

	@Override
	public final void mark(int readLimit) {
		delegate.mark(readLimit);
	}

	@Override
	public final boolean markSupported() {
		// Reports mark support as true whatever the delegate supports.
		return true;
	}

	@Override
	public final int read() throws IOException {
		try {
			return delegate.read();
		} catch (IOException wrapped) {
			exception = wrapped;
			throw wrapped;
		}
	}

	@Override
	public final int read(byte[] buffer) throws IOException {
		try {
			return delegate.read(buffer);
		} catch (IOException wrapped) {
			exception = wrapped;
			throw wrapped;
		}
	}

	@Override
	public final int read(byte[] buffer, int off, int len) throws IOException {
		try {
			return delegate.read(buffer, off, len);
		} catch (IOException wrapped) {
			exception = wrapped;
			throw wrapped;
		}
	}

	@Override
	public final synchronized void reset() throws IOException {
		delegate.reset();
	}

	@Override
	public final long skip(long byteCount) throws IOException {
		try {
			return delegate.skip(byteCount);
		} catch (IOException wrapped) {
			exception = wrapped;
			throw wrapped;
		}
	}

	/**
	 * Release this pool object for use by other requests.
	 */
	public final void release() {
		// After release, delegate is null, so a reused instance must get a new delegate before any
		// call, or it throws NullPointerException.
		exception = null;
		delegate = null;
		// POOL is a shared static deque, so it is locked for the offer.
		synchronized (POOL) {
			POOL.offer(this);
		}
	}

	public final static ArrayDeque POOL = new ArrayDeque(0);

}
