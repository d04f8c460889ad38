/*
 * Binds a level and two flags to an Actions logger, so callers pass only a message and up to three
 * values. Each method forwards to Actions.log with the unused value slots set to null.
 */
package app.measurement;

import java.util.Objects;

public final class LogHelper {
    public final Actions logger;
    public final int level;
    public final boolean flagB;
    public final boolean flagC;

    public LogHelper(Actions logger, int level, boolean flagB, boolean flagC) {
        Objects.requireNonNull(logger);
        this.logger = logger;
        this.level = level;
        this.flagB = flagB;
        this.flagC = flagC;
    }

    public final void log(String message) {
        boolean c = this.flagC;
        this.logger.log(this.level, this.flagB, c, message, null, null, null);
    }

    public final void logWithValue(Object value, String message) {
        boolean b = this.flagB;
        boolean c = this.flagC;
        this.logger.log(this.level, b, c, message, value, null, null);
    }

    public final void logWithTwoValues(Object value, Object secondValue, String message) {
        int level = this.level;
        boolean b = this.flagB;
        this.logger.log(level, b, this.flagC, message, value, secondValue, null);
    }

    /**
     * Unlike the other methods, this one takes the message before the three values.
     */
    public final void logWithThreeValues(String message, Object value, Object secondValue, Object thirdValue) {
        this.logger.log(this.level, this.flagB, this.flagC, message, value, secondValue, thirdValue);
    }
}
