package errors;

import event.EventConfig;

/**
 * An error tied to the configuration it was raised for.
 */
public class ConfigException extends Exception {
    public final EventConfig config;

    /**
     * Accepts a null config; nothing here checks it.
     */
    public ConfigException(EventConfig config, String message) {
        super(message);
        this.config = config;
    }
}
