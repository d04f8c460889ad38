/*
 * Marker extending MessageLiteOrBuilder for expose events; it declares no members.
 */
package app.model;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ExposeEventOrBuilder extends MessageLiteOrBuilder {
}
