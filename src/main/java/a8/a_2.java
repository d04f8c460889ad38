package a8;

import io.netty.util.ReferenceCounted;

import java.net.SocketAddress;

/**
 * Two socket-address accessors on top of ReferenceCounted.
 */
public interface a_2<M, A extends SocketAddress> extends ReferenceCounted {
    A f();

    A s();
}
