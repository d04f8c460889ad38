/*
 * Declares one method that turns a string into a Date, throwing ParseException when it cannot.
 */
package app.network2;

import java.text.ParseException;
import java.util.Date;

public interface DateParser2 {
  Date parseDate(String dateString) throws ParseException;
}
