package a8;

import d8.h_2;

import java.net.SocketAddress;

/**
 * Two socket-address accessors on top of h_2.
 */
public interface a_2<M, A extends SocketAddress> extends h_2 {
    A f();

    A s();
}
