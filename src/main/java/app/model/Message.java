package app.model;

/**
 * Top-level message written by the protobuf encoder engine.
 */
public abstract class Message {
}
