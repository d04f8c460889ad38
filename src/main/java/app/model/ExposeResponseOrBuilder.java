/*
 * Expose response message-or-builder marker; everything it has comes from MessageLiteOrBuilder.
 */
package app.model;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ExposeResponseOrBuilder extends MessageLiteOrBuilder {
}
