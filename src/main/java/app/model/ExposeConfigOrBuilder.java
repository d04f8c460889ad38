/*
 * Protobuf-lite message-or-builder interface for the expose config; it adds no methods.
 */
package app.model;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ExposeConfigOrBuilder extends MessageLiteOrBuilder {
}
