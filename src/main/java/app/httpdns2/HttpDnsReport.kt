/*
 * Holds the outcome of one lookup against a DNS server configuration and turns lists of these
 * outcomes into log strings. joinReports formats each report through ActionDispatcher(0) and joins
 * the results with commas. summarizeErrors combines the slowest report's details and time with
 * every report's code.
 */
package app.httpdns2

import app.consent.ConsentHelper

data class HttpDnsReport(
    val config: String,
    val code: Int,
    val domain: String,
    val details: String?,
    val usingTime: Long
) {

    override fun toString(): String =
        "HttpDnsReport(config=$config, domain=$domain, code=$code, usingTime=$usingTime, details=$details)"

    /**
     * Fields are combined with multiplier 31 in the order config, domain, code, usingTime,
     * details, and a null details adds 0.
     */
    override fun hashCode(): Int {
        var result = config.hashCode()
        result = result * 31 + domain.hashCode()
        result = result * 31 + code
        result = result * 31 + usingTime.hashCode()
        return result * 31 + (details?.hashCode() ?: 0)
    }

    object ReportUtils {
        @Suppress("UNCHECKED_CAST")
        fun joinReports(reports: ArrayList<HttpDnsReport>?): String {
            // A null list gives an empty string, not null.
            return reports?.joinToString(
                separator = ",",
                transform = ActionDispatcher(0) as (HttpDnsReport) -> CharSequence
            ) ?: ""
        }

        @Suppress("UNCHECKED_CAST")
        fun summarizeErrors(reports: ArrayList<HttpDnsReport>?): String {
            // A null or empty list leaves slowest null, and when several reports tie on time, the
            // first of them is used.
            val slowest = reports?.maxByOrNull { it.usingTime }?.let {
                StringBuilder().append(it.details).append(",tried:").append(it.usingTime).append("ms,codes:").toString()
            }
            val codes = reports?.joinToString(
                separator = ",",
                transform = { it.code.toString() }
            )
            return ConsentHelper.concat3("NetworkError:", slowest, codes)
        }
    }

}
