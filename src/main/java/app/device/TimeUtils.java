/*
 * Static helpers: ISO_DATE_TIME formatting, which appends a bracketed zone ID for region-based
 * zones, and clearing outColorSpace on bitmap decode options.
 */
package app.device;

import android.graphics.BitmapFactory;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class TimeUtils {

    public static String formatIsoDateTime(ZonedDateTime time) {
        return time.format(DateTimeFormatter.ISO_DATE_TIME);
    }


    public static void resetColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

}
