/*
 * Caches the device's UTC offset in minutes and a lowercase language-country tag, both recomputed
 * by updateLocale. The getters call ensureFresh before reading the cached fields.
 */
package app.measurement;

import app.view.ScriptUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Locale info.
 */
public final class LocaleInfo extends AppComponent {
    public long offsetMinutes;
    public String localeTag;

    public LocaleInfo(MeasurementApp app) {
        super(app);
    }

    @Override
    public boolean updateLocale() {
        Calendar calendar = Calendar.getInstance();
        // Offset from UTC including daylight saving, in minutes.
        long offset = TimeUnit.MINUTES.convert(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET), TimeUnit.MILLISECONDS);
        // Example: UTC+5:30 gives 19,800,000 ms, which converts to 330 minutes.
        offsetMinutes = offset;

        Locale locale = Locale.getDefault();
        // Locale.ENGLISH keeps the lowercasing independent of the default locale's case rules.
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);

        localeTag = ScriptUtils.concat(new StringBuilder(language.length() + 1 + country.length()), language, "-", country);
        return false;
    }

    public long getOffsetMinutes() {
        ensureFresh();
        return offsetMinutes;
    }

    public String getLocaleTag() {
        ensureFresh();
        return localeTag;
    }
}
