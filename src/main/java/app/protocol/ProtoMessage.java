/*
 * Marker interface extending c0_2 with no members of its own.
 */
package app.protocol;

import com.google.protobuf.c0_2;

public interface ProtoMessage extends c0_2 {
}
