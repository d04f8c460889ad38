package app.network2

import java.text.ParseException
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date
import java.util.Locale

/**
 * The java.time form of [DateParser] (API 26+): reads log file names of the pattern
 * '%sop'-yyyy-MM-dd_HHmmss.'txt' in the device zone.
 */
class LocalDateTimeParser : DateParser2 {
    private val formatter = DateTimeFormatter.ofPattern("'%sop'-yyyy-MM-dd_HHmmss.'txt'", Locale.ENGLISH)

    override fun parseDate(dateString: String?): Date? {
        if (dateString == null) return null
        return try {
            Date.from(LocalDateTime.parse(dateString, formatter).atZone(ZoneId.systemDefault()).toInstant())
        } catch (e: DateTimeParseException) {
            throw ParseException(dateString, e.errorIndex)
        }
    }
}
