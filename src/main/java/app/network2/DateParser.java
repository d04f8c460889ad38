/*
 * Parses date strings through one shared SimpleDateFormat and returns null for null input;
 * dateFormat must be assigned before the first call.
 */
package app.network2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("all")
public final class DateParser implements DateParser2 {
    @NotNull
    public SimpleDateFormat dateFormat;

    @Override
    public final Date parseDate(String text) throws ParseException {
        if (text == null) {
            return (Date) null;
        } else {
            SimpleDateFormat dateFormat = this.dateFormat;
            // SimpleDateFormat is not thread-safe, so each parse locks on the formatter; a text it
            // cannot parse throws ParseException to the caller.
            synchronized (dateFormat) {
                return this.dateFormat.parse(text);
            }
        }
    }
}
