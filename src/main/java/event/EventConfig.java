package event;

/**
 * The configuration an error is reported against.
 */
public class EventConfig {
}
