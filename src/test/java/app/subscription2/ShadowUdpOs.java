package app.subscription2;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructPollfd;
import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system side of android.system.Os for tests: the UDP datagram sockets the boost speed test opens
 * (socket/sendto/poll/recvfrom/close) run on JDK datagram channels; Robolectric's own Os shadow keeps sysconf/lseek.
 */
@Implements(android.system.Os.class)
public class ShadowUdpOs {
    private static final class Sock {
        final DatagramChannel channel;
        volatile ByteBuffer pending;
        Sock(DatagramChannel channel) { this.channel = channel; }
    }

    private static final Map<FileDescriptor, Sock> socks = new ConcurrentHashMap<>();
    private static final AtomicInteger nextFd = new AtomicInteger(20000);

    private static Object robolectricOs(String name, Class<?>[] types, Object... args) throws ErrnoException {
        try {
            java.lang.reflect.Method m = org.robolectric.shadows.ShadowOs.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof ErrnoException) throw (ErrnoException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static long sysconf(int name) throws ErrnoException {
        return (Long) robolectricOs("sysconf", new Class<?>[] {int.class}, name);
    }

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        return (Long) robolectricOs("lseek", new Class<?>[] {FileDescriptor.class, long.class, int.class}, fd, offset, whence);
    }

    @Implementation
    protected static FileDescriptor socket(int domain, int type, int protocol) throws ErrnoException {
        try {
            DatagramChannel channel = DatagramChannel.open();
            channel.configureBlocking(false);
            channel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            FileDescriptor fd = new FileDescriptor();
            java.lang.reflect.Field f = FileDescriptor.class.getDeclaredField("fd");
            f.setAccessible(true);
            f.setInt(fd, nextFd.getAndIncrement());
            socks.put(fd, new Sock(channel));
            return fd;
        } catch (Exception e) {
            throw new ErrnoException("socket", OsConstants.EIO);
        }
    }

    @Implementation
    protected static int sendto(FileDescriptor fd, byte[] bytes, int off, int len, int flags, InetAddress to, int port)
            throws ErrnoException {
        try {
            return sock(fd).channel.send(ByteBuffer.wrap(bytes, off, len), new InetSocketAddress(to, port));
        } catch (java.io.IOException e) {
            throw new ErrnoException("sendto", OsConstants.EIO);
        }
    }

    @Implementation
    protected static int poll(StructPollfd[] fds, int timeoutMs) throws ErrnoException {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 0);
        while (true) {
            int ready = 0;
            for (StructPollfd p : fds) {
                Sock s = p.fd == null ? null : socks.get(p.fd);
                if (s == null) continue;
                try {
                    if (s.pending == null) {
                        ByteBuffer b = ByteBuffer.allocate(65536);
                        if (s.channel.receive(b) != null) {
                            b.flip();
                            s.pending = b;
                        }
                    }
                } catch (java.io.IOException e) {
                    p.revents = (short) OsConstants.POLLERR;
                    ready++;
                    continue;
                }
                if (s.pending != null) {
                    p.revents = (short) OsConstants.POLLIN;
                    ready++;
                }
            }
            if (ready > 0 || System.currentTimeMillis() >= end) return ready;
            try { Thread.sleep(2); } catch (InterruptedException e) { return 0; }
        }
    }

    @Implementation
    protected static int recvfrom(FileDescriptor fd, byte[] bytes, int off, int len, int flags, InetSocketAddress from)
            throws ErrnoException {
        Sock s = sock(fd);
        ByteBuffer b = s.pending;
        if (b == null) throw new ErrnoException("recvfrom", OsConstants.EAGAIN);
        s.pending = null;
        int n = Math.min(len, b.remaining());
        b.get(bytes, off, n);
        return n;
    }

    @Implementation
    protected static void close(FileDescriptor fd) throws ErrnoException {
        Sock s = socks.remove(fd);
        if (s == null) return;
        try { s.channel.close(); } catch (java.io.IOException ignored) { }
    }

    /**
     * The probe times (SystemClock.elapsedRealtime at send and at receipt): Robolectric's paused clock stands still
     * off the main looper, which made every echo 0 ms, and jumps by whole frames (a second and more) while the main
     * looper idles; here it moves on with the real time only, as on a device.
     */
    @Implements(android.os.SystemClock.class)
    public static class RealTimeClock extends org.robolectric.shadows.ShadowPausedSystemClock {
        private static final long START = System.nanoTime();
        private static final long BASE = org.robolectric.shadows.ShadowPausedSystemClock.elapsedRealtime();

        @Implementation
        protected static long elapsedRealtime() {
            return BASE + (System.nanoTime() - START) / 1_000_000;
        }
    }

    private static Sock sock(FileDescriptor fd) throws ErrnoException {
        Sock s = socks.get(fd);
        if (s == null) throw new ErrnoException("socket", OsConstants.EBADF);
        return s;
    }
}
